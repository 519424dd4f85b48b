/*
 * Extracts every entry of a ZIP archive into an output directory, creating directories as needed
 * and skipping any entry whose resolved path falls outside that directory. Failures are logged per
 * entry and extraction moves on to the next one; an archive that cannot be opened ends the call
 * with nothing written.
 */
package done.otnqp.bdicfe27143.bed360.offer.tools;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipTools {
	/** 解压缩文件 */
	public static void unzip(String zipFile, String outputDirectory) {
		ZipFile zipFiles = null;
		try {
			try {
				zipFiles = new ZipFile(zipFile);
			} catch (IOException e) {
				Log.d("tag", "zipFile Exception");
				e.printStackTrace();
				return;
			}
			Enumeration<?> e = zipFiles.entries();
			File virtualfile = new File(outputDirectory);
			// The target directory is created up front; mkdirs does nothing if it already exists.
			virtualfile.mkdirs();

			while (e.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) e.nextElement();
				String entryName = zipEntry.getName();
				// Entries such as "../x" resolve outside the target and are skipped before
				// anything is created for them.
				if (!isInsideDirectory(outputDirectory, new File(outputDirectory
						+ File.separator + entryName))) {
					continue;
				}
				InputStream in = null;
				FileOutputStream out = null;
				String names;
				if (zipEntry.isDirectory()) {
					names = zipEntry.getName();
					// Directory entry names end in a separator, so "img/" becomes "img" before the
					// directories are made.
					names = names.substring(0, names.length() - 1);
					File nameFile = new File(outputDirectory + File.separator
							+ names);
					nameFile.mkdirs();
				} else {
					// Parent directories are made for both backslash and slash separators, since
					// entry names may use either.
					int m = entryName.lastIndexOf("\\");
					if (m != -1) {
						File temp = new File(outputDirectory + File.separator
								+ entryName.substring(0, m));
						if (isInsideDirectory(outputDirectory, temp)) {
							temp.mkdirs();
						}
					}
					m = entryName.lastIndexOf("/");
					if (m != -1) {
						File temp = new File(outputDirectory + File.separator
								+ entryName.substring(0, m));
						temp.mkdirs();
					}
					File file = new File(outputDirectory + File.separator
							+ zipEntry.getName());
					try {
						in = zipFiles.getInputStream(zipEntry);
					} catch (IOException e2) {
						Log.d("tag", "getInputStream Exception");
						e2.printStackTrace();
						continue;
					}
					try {
						// If the file cannot be opened, out stays null and the copy loop below is
						// skipped, so no file is written for this entry.
						out = new FileOutputStream(file);
					} catch (FileNotFoundException e1) {
						Log.d("tag", "fileOutput Exception");
						e1.printStackTrace();
					}

					byte[] buffer = new byte[1024];
					int i = 0;
					try {
						// Copies in 1024-byte chunks; on a read or write error the partial file is
						// deleted.
						while (out != null && (i = in.read(buffer)) != -1) {
							out.write(buffer, 0, i);
						}
					} catch (IOException e3) {
						Log.d("tag", "write Exception");
						e3.printStackTrace();
						file.delete();
					}
					try {
						if (out != null) {
							out.flush();
						}
					} catch (IOException e4) {
						Log.d("tag", "flush Exception");
						e4.printStackTrace();
					}
				}
				// Streams are closed per entry so open handles do not accumulate over a large
				// archive.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e5) {
						Log.d("tag", "inClose Exception");
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e6) {
						Log.d("tag", "outClose Exception");
					}
				}
			}
		} finally {
			if (zipFiles != null) {
				try {
					// The archive is closed on every path after it was opened, including the
					// entries skipped with continue.
					zipFiles.close();
				} catch (IOException e) {
					Log.d("tag", "here is error+!33333333333333!!");
				}
			}
		}
	}

	/**
	 * Returns true if target is the output directory itself or lies below it, comparing canonical
	 * paths so ".." is resolved; for example, with output "/data/out", the entry "../a" gives
	 * "/data/a", which fails the "/data/out/" prefix test. Any IOException counts as outside.
	 */
	private static boolean isInsideDirectory(String outputDirectory, File target) {
		try {
			String base = new File(outputDirectory + File.separator)
					.getCanonicalPath();
			// The trailing separator stops a sibling such as "/data/outside" from matching
			// "/data/out" as a prefix.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			String path = target.getCanonicalPath();
			return path.startsWith(base)
					|| (path + File.separator).equals(base);
		} catch (IOException ex) {
			return false;
		}
	}
}
