/*
 * Shows up to eight ad entries as name-and-icon rows. Tapping one reports the click to the ad
 * server, downloads that entry's APK into a cache folder on external storage while a shared
 * progress dialog tracks the bytes, then opens the installer and reports that the install began.
 * The tapped ad's id and package name are put on the application object first, because
 * onPostExecute reads them back from there. The progress widgets are adapter fields that each task
 * rebinds when it starts and then updates from its progress callbacks.
 */
package done.otnqp.bdicfe27143.bed360.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.framework.util.AndroidUtil;
import android.framework.util.FileCloseUtil;
import android.framework.util.FileDownUtil;
import android.framework.util.Mylog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import done.otnqp.bdicfe27143.bed360.R;
import done.otnqp.bdicfe27143.bed360.application.BaikeApplicaiton;
import done.otnqp.bdicfe27143.bed360.config.ApkConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;

public class ReadArticleAdAdapter extends BaseAdapter {
	/**
	 * Bound to the looper of the thread that builds the adapter. The background download sends
	 * message 1 here so that the "already exists" toast is shown on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(activity, "文件已存在", Toast.LENGTH_SHORT).show();
			}
		}

	};
	/**
	 * Entries past index 7 are never shown because getCount caps the count at eight.
	 */
	public List<ScreenAd> screenList;
	public ProgressDialog downloadDialog;
	/**
	 * Holds the row most recently bound; getView reassigns it on every call.
	 */
	ViewHolder holder;
	public Activity activity;
	public BaikeApplicaiton application;
	/**
	 * These three widgets are looked up again in each task's onPreExecute and written by
	 * onProgressUpdate, so all tasks share them.
	 */
	public ProgressBar progressBar;
	public TextView progressBaiFenBi;
	public TextView progressSize;
	/**
	 * Static, so each new adapter replaces the receiver that later onPostExecute calls register.
	 */
	public static MyBroadCastReceiver receiver;

	public ReadArticleAdAdapter(Context context, List<ScreenAd> screenList, ProgressDialog downloadDialog,
			Activity act) {
		this.screenList = screenList;
		this.downloadDialog = downloadDialog;
		this.activity = act;
		application = (BaikeApplicaiton) act.getApplication();
		receiver = new MyBroadCastReceiver(activity);

	}

	@Override
	public int getCount() {
		// For example, a list of 12 yields 8 and a list of 5 yields 5.
		if (screenList.size()>8) {
			return 8;
		}
		return screenList.size();
	}

	@Override
	public Object getItem(int position) {
		return screenList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		// A new row inflates its two views and caches them in a holder stored as the view's tag; a
		// recycled row takes its holder back from the tag.
		if (null == contentView) {
			contentView = LayoutInflater.from(activity).inflate(R.layout.appcommed_cell, null);
			holder = new ViewHolder();
			holder.appName = (TextView) contentView.findViewById(R.id.appName);
			holder.appIcon = (ImageView) contentView.findViewById(R.id.appicon);
			contentView.setTag(holder);

		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		holder.appName.setText(screenList.get(position).getName());
		ImageLoader.getInstance().displayImage(screenList.get(position).getIconUrl(), holder.appIcon);
		// A fresh listener is set on each bind and captures this position, so a recycled row acts
		// on the ad it now shows.
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// onPostExecute reports install-begin using these application values, not values
				// held by the task.
				application.setAdId(screenList.get(position).getAdId());
				application.setArticlePackageName(screenList.get(position).getPackageName());
				screenClick(activity, screenList.get(position).getAdId(), screenList.get(position).getPackageName(),
						ApkConfig.getChnId(activity));
				// Each tap starts its own task, and all of them use the same downloadDialog.
				new DownloadApkTask(screenList.get(position).getApkUrl(), screenList.get(position).getName(),
						downloadDialog).execute();

			}
		});
		contentView.setBackgroundResource(R.drawable.ceitemselect);
		return contentView;
	}

	class ViewHolder {
		TextView appName;
		ImageView appIcon;
	}

	/**
	 * Returns the downloaded or cached APK file, or null when storage is unavailable or the
	 * download fails.
	 */
	public class DownloadApkTask extends AsyncTask<Void, Integer, File> {

		public ProgressDialog dialog;
		public String apkName;
		public String strPath;

		public DownloadApkTask(String strPath, String apkName, ProgressDialog dialog) {
			this.strPath = strPath;
			this.apkName = apkName;
			this.dialog = dialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 // The dialog's content is replaced after show(), and the three progress widgets are
			 // taken from this newly inflated layout.
			 downloadDialog.show();
			View progress_layout = LayoutInflater.from(activity).inflate(R.layout.progressdialog, null);
			progressBar = (ProgressBar) progress_layout.findViewById(R.id.progressbar);
			progressBaiFenBi = (TextView) progress_layout.findViewById(R.id.progressbaifenbi);
			progressSize = (TextView) progress_layout.findViewById(R.id.progressdown);
			downloadDialog.setContentView(progress_layout);
		}

		@Override
		protected File doInBackground(Void... params) {
			File myTempFile = null;

			// When external storage is not mounted this is null, so no request is made and the
			// task returns null.
			File parent = createTempDir();
			if (null == parent) {
				Log.i("file", "parent path is null");
			} else {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL myURL = new URL(strPath);
					HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
					conn.setRequestMethod("POST");

					// getContentLength gives -1 when the server sends no length.
					long totalLength = conn.getContentLength();
					// Wrapping the name in a File and calling getName keeps only its last path
					// segment, so "a/b" becomes "b.apk" inside the cache folder.
					myTempFile = new File(parent, new File(apkName + ".apk").getName());
					if (myTempFile.exists()) {
						FileInputStream fInputStream = new FileInputStream(myTempFile);
						// The stream's available() count is used as the cached file's size. When
						// it equals the server's length, the cached file is returned and nothing
						// is downloaded.
						long s = fInputStream.available();
						fInputStream.close();
						Log.i("file", "already exist size:" + s + ">>>>>>>>>>>>>size:" + totalLength);
						if (s == totalLength) {
							// This runs on a worker thread, so the toast is requested through
							// mHandler.
							mHandler.sendEmptyMessage(1);
							Log.i("file", "文件已存在,无需下载");
							return myTempFile;
						} else {
							Log.i("file", "文件大小不相等？？？？？？？？？？？？？？？？？");
						}

					} else {
						Log.i("file", "缓存文件不存在");
						myTempFile.createNewFile();
					}

					Log.i("file", "重新下载文件大小:" + totalLength);
					is = conn.getInputStream();

					if (is == null) {
						throw new RuntimeException("stream is null");
					}

					fos = new FileOutputStream(myTempFile);
					long currentLength = 0;

					byte buf[] = new byte[128];// 设置按大小下载

					// Reads 128-byte chunks until read returns -1 or 0, and publishes the bytes so
					// far and the total, both cast to int, after each chunk.
					do {
						int numread = is.read(buf);
						if (numread <= 0) {// 完后退出循环
							break;
						}
						Log.v("TAG", "下载中---");
						fos.write(buf, 0, numread);
						currentLength += numread;
						publishProgress((int) currentLength, (int) totalLength);

					} while (true);

				} catch (Exception e) {
					Log.e("TAG", "error: " + e.getMessage(), e);
					// A download that fails leaves no file to install.
					if (myTempFile != null) {
						myTempFile.delete();
					}
					// A null result makes onPostExecute skip the install.
					myTempFile = null;
				} finally {
					FileCloseUtil.closeInputStream(is);
					FileCloseUtil.closeFileOutputStream(fos);
				}

			}
			return myTempFile;
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			downloadDialog.dismiss();

			// Any null result, whether storage is unmounted or the download failed, shows this
			// same toast.
			if (null == result) {
				Toast.makeText(activity, "sd卡未加载", Toast.LENGTH_SHORT).show();
				return;
			}else {
				installAPK(result);
				// Package-added broadcasts carry package: data URIs, so the filter needs the
				// "package" scheme to match them. The receiver is registered after every
				// successful download.
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_PACKAGE_ADDED);
				filter.addDataScheme("package");
				activity.registerReceiver(receiver, filter);
				screenInstallBegin(activity, application.getAdId(), application.getArticlePackageName(),
						ApkConfig.getChnId(activity));
			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			progressBar.setMax(values[1]);
			// For example, 524288 of 2097152 bytes gives 25.0, shown as "25.00%". The "#.00"
			// pattern drops a leading zero, so 0.5 shows as ".50".
			float baifenbi = (float) (values[0] * 1.0 / values[1] * 100);
			progressBaiFenBi.setText(new DecimalFormat("#.00").format(baifenbi)+"%");
			float yiXiaZai = values[0];
			String yi_size = "";
			// Above 1 MiB the downloaded amount is shown in MB, otherwise in KB. For example,
			// 1572864 bytes shows "1.50MB" and 51200 shows "50.00KB".
			if (yiXiaZai > 1024 * 1024) {
				yi_size = new DecimalFormat("#.00").format((yiXiaZai * 1.0) / (1024.0 * 1024));
				yi_size += "MB";

			} else {
				yi_size = new DecimalFormat("#.00").format((yiXiaZai * 1.0) / 1024.0);
				yi_size += "KB";
			}
			// The total is always shown in MB, so 2097152 bytes gives "2.00MB".
			float totalSize = (float) (values[1] * 1.0 / 1024 / 1024);
			String total_size = new DecimalFormat("#.00").format(totalSize);
			total_size += "MB";
			progressSize.setText(yi_size + "/" + total_size);
			progressBar.setProgress(values[0]);
		}
	}

	/**
	 * Returns the folder baiket/catch under the external storage root and creates it when it is
	 * missing. Returns null unless the storage state is MEDIA_MOUNTED.
	 */
	public File createTempDir() {
		// download file to SD
		File parent;
		String sdRoot = Environment.getExternalStorageDirectory().toString();
		String path = "/baiket/catch";

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			parent = new File(sdRoot + path);
			if (!parent.exists()) {
				parent.mkdirs();
			}
		} else {
			parent = null;
			Log.i("file", "creat path is null");
		}
		return parent;
	}

	private void installAPK(File f) {
		// Passes the file URI with the APK MIME type to whichever activity handles ACTION_VIEW for
		// it.
		Intent myIntent = new Intent(Intent.ACTION_VIEW);
		myIntent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		activity.startActivity(myIntent);

	}

	/**
	 * Sends the click report on a new thread through AndroidUtil. The URL carries the IMEI, the
	 * ad's package, this app's package, the ad id and the channel id, and the response content is
	 * not used.
	 */
	public static void screenClick(final Context context, final int adId, final String adPackageName,
			final String channelId) {
		AndroidUtil.postReallyNewThread("screenClick", new Runnable() {
			@Override
			public void run() {
				String imei = AndroidUtil.getIMEI(context);
				String url = "http://"
						+ ServerConfig.AD_SERVER
						+ "/android/ad/screenClick.do?imei="
						+ imei
						+ "&adp="
						+ adPackageName
						+ "&app="
						+ context.getPackageName()
						+ "&adId="
						+ adId
						+ "&chnId=" + channelId;
				FileDownUtil.getHttpContent(url);
				Mylog.d("tag", "screenClick-----------url=" + url);
			}
		});
	}

	/**
	 * Uses the same pattern against the install-begin endpoint. onPostExecute calls it after
	 * launching the installer.
	 */
	public static void screenInstallBegin(final Context context, final int adId, final String adPackageName,
			final String channelId) {
		AndroidUtil.postReallyNewThread("screenInstall", new Runnable() {
			@Override
			public void run() {
				String imei = AndroidUtil.getIMEI(context);
				String url = "http://"
						+ ServerConfig.AD_SERVER
						+ "/android/ad/screenInstallBegin.do?imei="
						+ imei
						+ "&adp="
						+ adPackageName
						+ "&app="
						+ context.getPackageName()
						+ "&adId="
						+ adId
						+ "&chnId=" + channelId;
				FileDownUtil.getHttpContent(url);
				Mylog.d("tag", "screenInstall-----------url=" + url);
			}
		});

	}

	/**
	 * Uses the same pattern against the screenInstall.do endpoint. Nothing in this class calls it.
	 */
	public static void screenInstallEnd(final Context context, final int adId, final String adPackageName,
			final String channelId) {
		AndroidUtil.postReallyNewThread("screenInstallEnd", new Runnable() {
			@Override
			public void run() {
				String imei = AndroidUtil.getIMEI(context);
				String url = "http://" + ServerConfig.AD_SERVER + "/android/ad/screenInstall.do?imei=" + imei + "&adp="
						+ adPackageName + "&app=" + context.getPackageName() + "&adId=" + adId + "&chnId=" + channelId;
				FileDownUtil.getHttpContent(url);
				Mylog.d("tag", "screenInstall-----------url=" + url);
			}
		});

	}

}
