/*
 * Waits for a package event for one offer ad, then records that ad's install and rewards it. It
 * ignores any other package and stays registered until its own package arrives. Then it clears the
 * ad's notification, unregisters itself, and moves the package from the downloaded list file to
 * the installed list file. Next it reports the install, requests a score credit whose new total
 * reaches the UI through the handler as SCORE_CHANGED, and launches the installed app. The file
 * updates, the report, the score and the launch happen only when the package was in the downloaded
 * list and not yet in the installed list.
 */
package done.otnqp.bdicfe27143.bed360.offer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;

import done.otnqp.bdicfe27143.bed360.offer.bean.OfferAdBean;
import done.otnqp.bdicfe27143.bed360.offer.config.AppConfig;
import done.otnqp.bdicfe27143.bed360.offer.ifp.RequestHttpResult;
import done.otnqp.bdicfe27143.bed360.offer.tools.DownloadNotification;
import done.otnqp.bdicfe27143.bed360.offer.tools.Mylog;
import done.otnqp.bdicfe27143.bed360.offer.tools.RequestHttpUtils;
import done.otnqp.bdicfe27143.bed360.offer.view.OfferWallLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallCompleteReceiver extends BroadcastReceiver {

	private OfferAdBean adBean;
	private Handler mHandler;
	private List<String> downloadCompleteList;
	private List<String> installedApkPNList;

	/**
	 * The handler may be null, in which case no score is requested.
	 */
	public InstallCompleteReceiver(OfferAdBean adBean, Handler mHandler) {
		
		this.adBean = adBean;
		this.mHandler = mHandler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 去掉 "package:" 前缀得到包名
		String pkgN = intent.getDataString().substring(8);
		// 只处理本广告的安装
		if (!pkgN.equals(adBean.getAdPackageName())) {
			// The receiver stays registered for other packages, so it keeps waiting for this ad's
			// package.
			return;
		}
		new DownloadNotification(context);
		// Precondition: the ad id must be numeric text, otherwise parseInt throws.
		DownloadNotification.clearNotification(Integer.parseInt(adBean
				.getAdId()));// 关闭通知栏

		// 已安装应用列表
		installedApkPNList = (List<String>) AppConfig.getObjectFromFile(
				AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
				AppConfig.INSTALLED_APK_LIST_FILE_NAME);
		// Creates and persists an empty list so that the file exists for later reads.
		if (installedApkPNList == null) {
			installedApkPNList = new ArrayList<String>();
			AppConfig.saveObjectToFile(
					AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
					AppConfig.INSTALLED_APK_LIST_FILE_NAME, installedApkPNList);
		}

		
		
		// Runs only after a match, so the ad is handled once and later events for the same package
		// are not received.
		context.unregisterReceiver(this);// 接受到广播后销毁广播
		Mylog.d("tag", "broadcase is coming");

		downloadCompleteList = (List<String>) AppConfig.getObjectFromFile(
				AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
				AppConfig.DOWNLOADCOMPLETE_FILE_NAME);
		Mylog.d("tag", (downloadCompleteList != null ? downloadCompleteList.size() : 0) + "");
		// Nothing more happens if no downloaded list has been saved yet.
		if (downloadCompleteList != null && adBean != null) {
			if (downloadCompleteList.contains(pkgN)) {// 如果已下载的包列表中包含当前安装的包名

				// 从已下载的包列表中移除
				downloadCompleteList.remove(pkgN);
				AppConfig.saveObjectToFile(
						AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
						AppConfig.DOWNLOADCOMPLETE_FILE_NAME,
						downloadCompleteList);

				// Prevents a second install report and score credit for a package already
				// recorded.
				if (!installedApkPNList.contains(pkgN)) {// 如果包列表中不存在该包名
					installedApkPNList.add(pkgN);// 保存到list中
					AppConfig.saveObjectToFile(
							AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
							AppConfig.INSTALLED_APK_LIST_FILE_NAME,
							installedApkPNList);
					// 调用安装完成通知接口
					RequestHttpUtils.installEnd(pkgN);
					// Only the score request depends on the handler, while the launch below runs
					// either way.
					if (mHandler != null)
						RequestHttpUtils.addScore(
								Integer.parseInt(adBean.getAdScore()),
								new RequestHttpResult() {

									@Override
									public void sucess(String message) {
										Mylog.d("tag", message);
										JSONObject jsonObject = null;
										try {
											jsonObject = new JSONObject(message);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// Only a reply whose flag is "true" carries a score, and
										// totalScore must be integer text for parseInt.
										if (jsonObject != null && jsonObject.optString("flag").equals("true")) {
											String realScore = jsonObject
													.optString("totalScore");
											int score = Integer
													.parseInt(realScore);

											Message msg = new Message();
											// The new total travels to the offer wall as arg1 of a
											// SCORE_CHANGED message.
											msg.arg1 = score;
											msg.what = OfferWallLayout.SCORE_CHANGED;
											mHandler.sendMessage(msg);
										} else {
											Mylog.d("flag", "get points flag=false");
										}
									}

									@Override
									public void defeate(String reason) {
									}
								}, adBean.getAdAppName());

					openApp(pkgN, context);
					Mylog.d("tag", "安装了已下载的应用，或其他apk包");
				}
			}

		}

	}

	/**
	 * Finds launcher activities in the package and starts the first one found, and does nothing if
	 * there are none.
	 */
	public void openApp(String packageName, Context context) {

		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageName);
		List<ResolveInfo> apps = packageManager.queryIntentActivities(intent,
				0);
		ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
		if (ri != null) {
			String className = ri.activityInfo.name;
			Intent intent2 = new Intent(Intent.ACTION_MAIN);
			intent2.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(packageName, className);
			intent2.setComponent(cn);
			// Needed because the context here comes from a receiver, not from an activity.
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent2);
		}

	}

}
