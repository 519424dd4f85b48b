/*
 * Downloads a URL into one file using parallel byte-range requests. A first request reads the
 * status and Content-Length, then the file is preallocated to that length. Threads that each own
 * one range write into it at their own offsets. Progress is a shared AtomicLong and failures
 * collect in a synchronized list. After all threads are joined, success or the first failure is
 * posted to the callback; any failure also deletes the file.
 */
package done.otnqp.bdicfe27143.bed360.offer.tools.thread;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 多线程下载: 文件按线程数分段, 每个线程用 Range 请求下载一段并写入同一文件。
 * downloadFile 在调用的线程中阻塞到下载结束, 回调交给主线程。
 */
public class DownloadFileUtils {
	public String url;
	public String filePath;
	public String fileName;
	public int threadNum;
	public DownloadFileCallback callback;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public DownloadFileUtils(String url, String filePath, String fileName, int threadNum,
			DownloadFileCallback callback) {
		this.url = url;
		this.filePath = filePath;
		this.fileName = fileName;
		this.threadNum = threadNum;
		this.callback = callback;
	}

	public void downloadFile() {
		final File file = new File(filePath, fileName);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(6000);
			// getContentLength gives -1 when the server sends no length, which the check below
			// turns into an error.
			final long total = conn.getContentLength();
			int code = conn.getResponseCode();
			conn.disconnect();
			if (code != HttpURLConnection.HTTP_OK || total <= 0) {
				throw new IOException("HTTP " + code + ", length " + total);
			}
			file.getParentFile().mkdirs();
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			// Preallocating to the full length lets each range thread seek to its own offset
			// without waiting on the others.
			raf.setLength(total);
			raf.close();
			final AtomicLong completed = new AtomicLong();
			final List<Exception> errors = new ArrayList<Exception>();
			List<Thread> threads = new ArrayList<Thread>();
			// Ceiling division: total 10 with threadNum 3 gives block 4 and ranges 0-3, 4-7 and
			// 8-9. threadNum 1 gives one range from 0 to total-1, and threadNum 0 throws
			// ArithmeticException, which is reported as an error.
			long block = (total + threadNum - 1) / threadNum;
			for (long start = 0; start < total; start += block) {
				final long from = start;
				// to is inclusive, as in an HTTP Range header, hence the minus one.
				final long to = Math.min(start + block, total) - 1;
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							downloadPart(file, from, to, completed, total);
						} catch (Exception e) {
							synchronized (errors) {
								errors.add(e);
							}
						}
					}
				});
				threads.add(thread);
				thread.start();
			}
			for (Thread thread : threads) {
				// join blocks the calling thread until every range is done, which is why
				// AndroidDrawableCacheUtil runs this method on its own thread.
				thread.join();
			}
			if (!errors.isEmpty()) {
				// Only the first recorded error is reported; any others are dropped.
				throw errors.get(0);
			}
			post(new Runnable() {
				@Override
				public void run() {
					callback.downloadSuccess(file);
				}
			});
		} catch (final Exception e) {
			// The partial or preallocated file is removed, so a later existence check does not see
			// an incomplete file.
			file.delete();
			post(new Runnable() {
				@Override
				public void run() {
					callback.downloadError(e, "下载失败: " + e.getMessage());
				}
			});
		}
	}

	private void downloadPart(File file, long from, long to, AtomicLong completed, final long total)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(6000);
		conn.setRequestProperty("Range", "bytes=" + from + "-" + to);
		// A 200 reply would send the whole file from byte 0 into this range's offset, so only 206
		// Partial Content is accepted.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
			throw new IOException("range not served: HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		try {
			raf.seek(from);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				raf.write(buffer, 0, len);
				// done is captured per chunk, so each posted update carries the running total
				// after that write.
				final long done = completed.addAndGet(len);
				post(new Runnable() {
					@Override
					public void run() {
						callback.threadListener(done, total);
					}
				});
			}
		} finally {
			// Runs even when a read or write fails; the exception then reaches the range thread's
			// catch in downloadFile.
			raf.close();
			in.close();
		}
	}

	private void post(Runnable runnable) {
		mainHandler.post(runnable);
	}
}
