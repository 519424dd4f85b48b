/*
 * Starts getting an ad's app installed: it checks the shared package lists, then either installs
 * an APK already on disk or downloads one and installs it when done. The lists come from the
 * caller, are keyed by package name and are changed in place. The downloading list holds jobs in
 * progress, the download-complete list is saved to storage after each addition, and the installed
 * list is only read. The download runs on a new thread with progress shown in a notification keyed
 * by the ad id, and the server is told when it begins and ends.
 */
package done.otnqp.bdicfe27143.bed360.offer.tools;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.Toast;

import done.otnqp.bdicfe27143.bed360.offer.InstallCompleteReceiver;
import done.otnqp.bdicfe27143.bed360.offer.bean.OfferAdBean;
import done.otnqp.bdicfe27143.bed360.offer.config.AppConfig;
import done.otnqp.bdicfe27143.bed360.offer.file.FileUtile;
import done.otnqp.bdicfe27143.bed360.offer.tools.thread.DownloadFileCallback;
import done.otnqp.bdicfe27143.bed360.offer.tools.thread.DownloadFileUtils;

import java.io.File;
import java.util.List;

public class DownCommonly {

	public List<String> downloadingPNList;
	public List<String> downloadCompletePNList, installedApkPNList;
	public Context context;
	public OfferAdBean adBean;
	public InstallCompleteReceiver receiver;

	public DownCommonly(Context context, OfferAdBean adBean,
			List<String> downloadingPNList,
			List<String> downloadCompletePNList, List<String> installedApkPNList,
			InstallCompleteReceiver receiver) {
		super();
		this.context = context;
		this.adBean = adBean;
		this.downloadingPNList = downloadingPNList;
		this.downloadCompletePNList = downloadCompletePNList;
		this.installedApkPNList = installedApkPNList;
		this.receiver = receiver;
	}
	
	public void downAd(){
		// The checks run in this order, so an installed app is never fetched again and a second
		// tap during a download only shows a toast.
		if (installedApkPNList.contains(adBean.getAdPackageName())) {
			Toast.makeText(context, "该应用已经安装完成！", Toast.LENGTH_SHORT).show();
		} else if (downloadingPNList.contains(adBean.getAdPackageName())) {
			Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();

		} else {
			// 这里判断一个目标文件在应该在本地的是否存在，假如存在的话，也给个提示，也可以不给，让用户又去点击下载，我这里是提示用户，已经存在本地了，你可以卸载后重新下载
			// 1,加入正在下载的集合
			downloadingPNList.add(adBean.getAdPackageName());
			// 2,安装完成广播的过滤器
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			// Package-added broadcasts carry a package: URI, so the filter needs this scheme to
			// match them.
			filter.addDataScheme("package");

			// Only the last path segment of the app name is kept, so "apps/Game" gives "Game.apk"
			// in DOWN_APK_FILE_PATH.
			String apkFileName = new File(adBean.getAdAppName()).getName() + ".apk";
			final String apkName = adBean.getAdAppName();
			final String apkFilePath = AppConfig.DOWN_APK_FILE_PATH + "/" + apkFileName;
			// 构建安装APK
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			// Needed to start an activity from a context that may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(apkFilePath)), "application/vnd.android.package-archive");

			// 4.判断下载的文件是否已经存在了
			if (FileUtile.isFileExist(apkFilePath, adBean.getAdApkSize())) {// 存在
				// 直接安装
				downloadingPNList.remove(adBean.getAdPackageName());
				if (!downloadCompletePNList.contains(adBean.getAdPackageName())) {
					downloadCompletePNList.add(adBean.getAdPackageName());// 加入下载完成的集合
					AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
							AppConfig.DOWNLOADCOMPLETE_FILE_NAME, downloadCompletePNList);
				}
				// The receiver is registered before the installer opens, so it is listening when
				// the package is added.
				context.registerReceiver(receiver, filter);
				Toast.makeText(context, "文件已存在", Toast.LENGTH_SHORT).show();
				context.startActivity(intent);
			} else {// 不存在
				//发送开始下载请求
				RequestHttpUtils.downBegin(adBean.getAdPackageName());
				Toast.makeText(context, "正在准备下载", Toast.LENGTH_SHORT).show();
				final DownloadNotification downNotification = new DownloadNotification(context);
				// The ad id must parse as an int; the same number identifies the notification in
				// every later update or cancel.
				downNotification.showNotification(Integer.parseInt(adBean.getAdId()), apkName);

				Mylog.d("down", ">>>>>>>>>>>>>>>>>>>>>>>>>" + adBean.getAdApkPath());
				final DownloadFileUtils  downloadFileUtils =  new DownloadFileUtils(adBean.getAdApkPath(), AppConfig.DOWN_APK_FILE_PATH, apkFileName,
						3, new DownloadFileCallback() {

							@Override
							public void threadListener(Long completedSize, Long totalSize) {
								// The percentage is rounded down, so 512 of 2048 bytes gives 25.
								int percentage = (int) ((100L * completedSize * 1D) / totalSize);

								downNotification.updateNotification(apkName, "已完成:" + percentage + "%", null,
										Integer.parseInt(adBean.getAdId()));
							}

							@Override
							public void downloadSuccess(Object object) {
								// 发送下载完成请求
								RequestHttpUtils.downEnd(adBean.getAdPackageName());

								// The list is saved right after the addition, so a later adapter
								// reloads the package as complete.
								downloadCompletePNList.add(adBean.getAdPackageName());// 加入下载完成的集合
								AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
										AppConfig.DOWNLOADCOMPLETE_FILE_NAME, downloadCompletePNList);

								downloadingPNList.remove(adBean.getAdPackageName());//下载集合移除当前apk

								context.startActivity(intent);
								context.registerReceiver(receiver, filter);// 注册安装完成广播

								if (downNotification != null) {
									// From here on, tapping the notification opens the installer
									// with the same intent.
									downNotification.updateNotification(apkName + " 下载完成", "点击安装", intent,
											Integer.parseInt(adBean.getAdId()));
								}
								Mylog.d("down", "down success");

							}

							@Override
							public void downloadError(Exception e, String error) {
								downloadingPNList.remove(adBean.getAdPackageName());
								// This static call uses the manager stored when downNotification
								// was built above.
								DownloadNotification.clearNotification(Integer.parseInt(adBean.getAdId()));
								Mylog.d("down", "down failed");

							}
						});
				// downloadFile is run on its own thread, off the calling thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						downloadFileUtils.downloadFile();
					
					}
				}).start();
				
			}
		}
	}
	
	

}
