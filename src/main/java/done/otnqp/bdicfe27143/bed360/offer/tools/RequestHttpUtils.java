/*
 * Builds the server URLs for reading, adding and spending an app's offer score and for reporting
 * APK download and install progress, then runs each request through HttpTools on its own
 * short-lived HandlerThread. Every URL carries the app name and market code from appBean and the
 * IMEI from deviceBean, both loaded once from files when the class is initialized. Score calls
 * report back through the caller's RequestHttpResult, while the download and install notices pass
 * callbacks that ignore the outcome.
 */
package done.otnqp.bdicfe27143.bed360.offer.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import done.otnqp.bdicfe27143.bed360.offer.bean.AppBean;
import done.otnqp.bdicfe27143.bed360.offer.bean.DeviceBean;
import done.otnqp.bdicfe27143.bed360.offer.config.AppConfig;
import done.otnqp.bdicfe27143.bed360.offer.ifp.RequestHttpResult;

public class RequestHttpUtils {
	public static String URL_HEAD = AppConfig.HTTP_HEAD + AppConfig.BASE_URL;
	/**
	 * Read from storage during class initialization, so these files must be in place before any
	 * method here is first used; the cast assumes the stored object has this type.
	 */
	public static DeviceBean deviceBean = (DeviceBean) AppConfig
			.getObjectFromFile(
					AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
					AppConfig.DEV_INFO_FILE_NAME);
	public static AppBean appBean = (AppBean) AppConfig.getObjectFromFile(
			AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.APP_INFO_FILE_NAME);
	public static int GETSCORECOMPLETE = 1;

	/** 获得积分 */
	public static void getPoints(final RequestHttpResult requestHttpResult) {

		// Parameters are appended as given, without URL encoding.
		final String url = URL_HEAD + "/android/mali/getAppOfferScore.do?appNameEn="
				+ appBean.getAppName() + "&marketCode="
				+ appBean.getMarketCode() + "&imei=" + deviceBean.getImei();
		postReallyNewThread("getPoints", new Runnable() {
			@Override
			public void run() {
				// Passing true selects score mode, so the callback receives totalScore or "error"
				// instead of the raw body.
				HttpTools.getHttpContent(url, requestHttpResult, true);
			}
		});
	}

	/** 积分成功后添加积分 */
	public static void addScore(final int value,
			final RequestHttpResult requestHttpResult, final String appName) {

		// adId is fixed at 1023 and the caller's appName goes into adCode; the callback receives
		// the raw reply.
		final String url = URL_HEAD + "/android/mali/addAppOfferScore.do?appNameEn="
				+ appBean.getAppName() + "&marketCode="
				+ appBean.getMarketCode() + "&imei=" + deviceBean.getImei()
				+ "&score=" + value + "&adId=1023&adCode=" + appName;
		postReallyNewThread("getPoints", new Runnable() {
			@Override
			public void run() {
				HttpTools.getHttpContent(url, requestHttpResult, false);
			}
		});
	}

	/** 花费积分 */
	public static void spendScore(final int currentScore, final int spendScore,
			final RequestHttpResult requestHttpResult) {
		final String url = URL_HEAD + "/android/mali/spendAppOfferScore.do?appNameEn="
				+ appBean.getAppName() + "&marketCode="
				+ appBean.getMarketCode() + "&imei=" + deviceBean.getImei()
				+ "&score=" + spendScore;
		// When the balance is below the cost no request is made and the callback is never invoked;
		// for example, currentScore 5 with spendScore 10 returns silently.
		if (currentScore >= spendScore) {
			postReallyNewThread("spendScore", new Runnable() {
				@Override
				public void run() {
					HttpTools.getHttpContent(url, requestHttpResult, false);
				}
			});
		}
	}

	/** 通知服务器开始下载apk */
	public static void downBegin(String packageName) {
		final String url = URL_HEAD + "/android/adDownBegin.do?"
				+ "packageName=" + packageName + "&appNameEn="
				+ appBean.getAppName() + "&marketCode="
				+ appBean.getMarketCode() + "&imei=" + deviceBean.getImei()
				+ "&versionCode=" + appBean.getVersion() + "&sdk="
				+ android.os.Build.VERSION.SDK;
		postReallyNewThread("downBegin", new Runnable() {
			@Override
			public void run() {
				// The reply is ignored; the empty callback only fills getHttpContent's callback
				// parameter.
				HttpTools.getHttpContent(url, new RequestHttpResult() {

					@Override
					public void sucess(String msg) {

					}

					@Override
					public void defeate(String error) {

					}
				}, false);
			}
		});
	}

	/** 通知服务器apk下载完成 */
	public static void downEnd(String packageName) {
		final String url = URL_HEAD + "/android/adDownEnd.do?" + "packageName="
				+ packageName + "&appNameEn=" + appBean.getAppName()
				+ "&marketCode=" + appBean.getMarketCode() + "&imei="
				+ deviceBean.getImei() + "&versionCode="
				+ appBean.getVersion() + "&sdk="
				+ android.os.Build.VERSION.SDK;
		postReallyNewThread("downEnd", new Runnable() {
			@Override
			public void run() {
				HttpTools.getHttpContent(url, new RequestHttpResult() {

					@Override
					public void sucess(String msg) {

					}

					@Override
					public void defeate(String error) {

					}
				}, false);
			}
		});
	}

	/** 通知服务器apk安装完成 */
	public static void installEnd(String packageName) {
		final String url = URL_HEAD + "/android/adInstallEnd.do?"
				+ "packageName=" + packageName + "&appNameEn="
				+ appBean.getAppName() + "&marketCode="
				+ appBean.getMarketCode() + "&imei=" + deviceBean.getImei()
				+ "&versionCode=" + appBean.getVersion() + "&sdk="
				+ android.os.Build.VERSION.SDK;
		postReallyNewThread("installEnd", new Runnable() {
			@Override
			public void run() {
				HttpTools.getHttpContent(url, new RequestHttpResult() {

					@Override
					public void sucess(String msg) {

					}

					@Override
					public void defeate(String error) {

					}
				}, false);
			}
		});
	}

	/** 开启新的线程 */
	public static void postReallyNewThread(String threadName, Runnable runnable) {
		Handler dbFileHandler;
		// Each call starts a fresh thread, so concurrent requests run in parallel rather than
		// queuing.
		HandlerThread handlerThread = new HandlerThread(threadName);
		handlerThread.start(); // 启动一个后台线程去做这个事情
		// getLooper blocks until the new thread has prepared its Looper, so the Handler can be
		// built right away.
		final Looper dbLooper = handlerThread.getLooper();
		dbFileHandler = new Handler(dbLooper);
		// The Handler runs messages in posting order, so the quit posted next runs only after the
		// request finishes, letting the thread end instead of idling.
		dbFileHandler.post(runnable);
		// 任务完成后结束该线程
		dbFileHandler.post(new Runnable() {
			@Override
			public void run() {
				dbLooper.quit();
			}
		});
	}
}
