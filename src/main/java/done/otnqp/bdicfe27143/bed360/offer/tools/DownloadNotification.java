/*
 * Shows and updates one download notification per id, through a NotificationManager held in a
 * static field. showNotification must run before updateNotification, because it creates the
 * Notification object that later updates change. Each update posts that object again under the
 * same id, replacing what was shown.
 */
package done.otnqp.bdicfe27143.bed360.offer.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DownloadNotification {
	public Context context;
	public Notification notification;
	/**
	 * Static and reset by each constructor, so clearNotification can be called without an instance
	 * once any instance has been built.
	 */
	public static NotificationManager notificationManager;

	public DownloadNotification(Context context) {
		super();
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public Notification showNotification(int ids, String apkname) {
		int icon = android.R.drawable.stat_sys_download;
		String tickerText = "下载提示";
		long when = System.currentTimeMillis();
		// 定义Notification的各种属性
		notification = new Notification(icon, tickerText, when);
		// 让该通知在下拉通知栏中处于一种“正在执行”的状态，通常是一些后台执行的操作或一些正在使用的服务启动的。
		// 我们知道，当notification.flag为Notification.FLAG_AUTO_CANCEL，即可清除操作。
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 设置通知的事件消息
		CharSequence contentTitle = apkname; // 通知栏标题
		CharSequence contentText = "完成:0%"; // 通知栏内容

		notification.setLatestEventInfo(context,contentTitle, contentText, null);
		// 显示通知
		notificationManager.notify(ids, notification);
		return notification;
	}

	// 更新通知栏
	public void updateNotification(String contentTitle, String contentText, Intent notificationIntent, int ids) {
		PendingIntent contentIntent;
		if (notificationIntent != null) {
			// Uses request code 0 and no flags; tapping the notification then starts the activity
			// the intent describes.
			contentIntent = PendingIntent.getActivity(context,0, notificationIntent, 0);
		} else {
			// A null content intent leaves the notification with nothing to open when tapped.
			contentIntent = null;
		}

		notification.setLatestEventInfo(context, contentTitle,contentText, contentIntent);
		notificationManager.notify(ids, notification);

	}

	// 清空通知栏
	public void clearAll() {
		notificationManager.cancelAll();
	}

	// 清空单个通知
	public static void clearNotification(int adid) {
		Log.i("adid", "clearAdid=" + adid);
		notificationManager.cancel(adid);
	}

}
