/*
 * Shows an image from a local file path on any View, downloading the file first when it is
 * missing. A present file is shown at once on the calling thread. Otherwise a single-thread
 * DownloadFileUtils runs on a new background thread, and its main-thread callbacks show the file
 * and report success or error to the caller's DrawableCallback.
 */
package done.otnqp.bdicfe27143.bed360.offer.tools.thread;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import done.otnqp.bdicfe27143.bed360.offer.tools.DrawableUtils;

import java.io.File;

/**
 * 图片加载: 本地文件存在时直接显示, 否则从网址下载到本地文件后再显示
 */
public class AndroidDrawableCacheUtil {

	public interface DrawableCallback {
		public void loadSucc(View view, String url);

		public void loadError(View view, String url);
	}

	public static void loadDrawable(Context context, final View view, final String localImageFileNamePath,
			final String imageUrl, final DrawableCallback callback) {
		File file = new File(localImageFileNamePath);
		if (file.exists()) {
			// The callback fires synchronously here, before loadDrawable returns.
			show(view, localImageFileNamePath);
			callback.loadSucc(view, imageUrl);
			return;
		}
		// The path is split into folder and name, so the download writes exactly the file checked
		// above.
		final DownloadFileUtils downloadFileUtils = new DownloadFileUtils(imageUrl, file.getParent(), file.getName(), 1,
				new DownloadFileCallback() {
					@Override
					public void threadListener(Long completedSize, Long totalSize) {
					}

					@Override
					public void downloadSuccess(Object object) {
						show(view, localImageFileNamePath);
						callback.loadSucc(view, imageUrl);
					}

					@Override
					public void downloadError(Exception e, String msg) {
						callback.loadError(view, imageUrl);
					}
				});
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadFileUtils.downloadFile();
			}
		}).start();
	}

	@SuppressWarnings("deprecation")
	private static void show(View view, String localImageFileNamePath) {
		DrawableUtils.initCache();
		Drawable drawable = DrawableUtils.getDrawable(localImageFileNamePath);
		// ImageViews get the drawable as content; any other view gets it as background.
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}
}
