/*
 * Keeps server-supplied settings in static fields shared across the process and mirrors them in a
 * properties file under a path built from the app's package name. init reads the file and replaces
 * a field only when its key is present, so a field keeps its current value otherwise; save writes
 * every field back. getDlgApkPackageNames and getAdIdCodes call init first, so they reflect the
 * file on each call. The other getters read the fields as they stand, and getAdIdCodes merges
 * server ad codes into the client list from ApkConfig.
 */
package done.otnqp.bdicfe27143.bed360.juhe;

import android.content.Context;
import android.framework.util.AndroidManifestUtil;
import android.framework.util.FileCloseUtil;

import done.otnqp.bdicfe27143.bed360.config.ApkConfig;
import done.otnqp.bdicfe27143.bed360.util.ConfigUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ServerConfig {

	public static String tag = ServerConfig.class.getSimpleName();

	public static final String AD_SERVER = "www.offerhost.example";
	/**
	 * Fallback host that getCacheServer uses when no cache server is configured.
	 */
	public static String CACHE_SERVER_DEFAULT = "pp.offerhost.example";
	// 版本号
	public static int forceUpgrade = -1;
	/**
	 * -1 means no version is known from the server, and needUpdate never reports an update in that
	 * case.
	 */
	public static int versionCode = -1;
	public static String versionName = "";
	public static String versionDescription = "";
	public static String apkFilePath = "";
	public static String apkFileSize = "";

	// 安装服务器apk窗口
	public static int isOfferOpen = -1;

	// 是否显示 安装图标广告活动界面
	public static int isActiveOpen = 0;

	// 保存 定时打开apk的时间间隔
	public static int autoOpenApkTimeDiff = 24;

	/**
	 * An empty string in any of these three fields means "not configured", and the getters below
	 * then supply a default.
	 */
	public static String cacheServer = "";
	public static String dlgApkPackageNames = "";
	public static String offerAdIds = "";

	// 保存服务器文件到本地
	public static final String propertiesFileName = ".ZZServerConfig.properties";

	/**
	 * Precondition: the file must already exist, otherwise the FileNotFoundException (an
	 * IOException) is caught and every field keeps its value.
	 */
	public static void init(Context context) {
		Properties prop = new Properties();
		FileInputStream inputStream = null;
		// Both init and save build the same path from the context's own package name, so they read
		// and write one shared file.
		String abPropertiesFileName = ConfigUtil.getAbPackageNamePropertiesFileName(context, context.getPackageName(), propertiesFileName);
		try {
			inputStream = new FileInputStream(abPropertiesFileName);
			prop.load(inputStream);
			// Each key's default is the field's current value, so with forceUpgrade=1 in the file
			// the field becomes 1, and with the key absent it is set to its own value.
			forceUpgrade = Integer.parseInt(prop.getProperty("forceUpgrade", String.valueOf(forceUpgrade)));
			versionCode = Integer.parseInt(prop.getProperty("versionCode", String.valueOf(versionCode)));
			versionName = prop.getProperty("versionName", versionName);
			versionDescription = prop.getProperty("versionDescription", versionDescription);
			apkFilePath = prop.getProperty("apkFilePath", apkFilePath);
			apkFileSize = prop.getProperty("apkFileSize", apkFileSize);
			isOfferOpen = Integer.parseInt(prop.getProperty("isOfferOpen", String.valueOf(isOfferOpen)));
			isActiveOpen = Integer.parseInt(prop.getProperty("isActiveOpen", String.valueOf(isActiveOpen)));
			autoOpenApkTimeDiff = Integer.parseInt(prop.getProperty("autoOpenApkTimeDiff", String.valueOf(autoOpenApkTimeDiff)));
			cacheServer = prop.getProperty("cacheServer", cacheServer);
			dlgApkPackageNames = prop.getProperty("dlgApkPackageNames", dlgApkPackageNames);
			offerAdIds = prop.getProperty("offerAdIds", offerAdIds);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeFileInputStream(inputStream);
		}
	}

	/**
	 * Writes every field, including defaults never received from the server, so the next init
	 * reads them back unchanged.
	 */
	public static void save(Context context) {
		Properties prop = new Properties();
		prop.setProperty("forceUpgrade", String.valueOf(forceUpgrade));
		prop.setProperty("versionCode", String.valueOf(versionCode));
		prop.setProperty("versionName", versionName);
		prop.setProperty("versionDescription", versionDescription);
		prop.setProperty("apkFilePath", apkFilePath);
		prop.setProperty("apkFileSize", apkFileSize);
		prop.setProperty("isOfferOpen", String.valueOf(isOfferOpen));
		prop.setProperty("isActiveOpen", String.valueOf(isActiveOpen));
		prop.setProperty("autoOpenApkTimeDiff", String.valueOf(autoOpenApkTimeDiff));
		prop.setProperty("cacheServer", cacheServer);
		prop.setProperty("dlgApkPackageNames", dlgApkPackageNames);
		prop.setProperty("offerAdIds", offerAdIds);
		FileOutputStream outputStream = null;
		String abPropertiesFileName = ConfigUtil.getAbPackageNamePropertiesFileName(context, context.getPackageName(), propertiesFileName);
		try {
			outputStream = new FileOutputStream(abPropertiesFileName);
			prop.store(outputStream, "");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeFileOutputStream(outputStream);
		}
	}

	// 是否显示 安装图标 广告活动界面
	public static boolean canShowOffer(Context context) {
		boolean isCanShow = false;
		// Only positive values enable the offer, so the default -1 and 0 both mean off.
		if (isOfferOpen > 0) {
			isCanShow = true;
		}
		return isCanShow;
	}

	public static boolean needUpdate(Context context) {
		boolean isNeed = false;
		// Example: a server versionCode of 12 against a local 10 gives true, while the value -1
		// skips the comparison.
		if (versionCode != -1 && versionCode > AndroidManifestUtil.getLocalVersionCode(context)) {
			isNeed = true;
		}
		return isNeed;
	}

	// 获取 服务器上缓存服务器地址
	public static String getCacheServer(Context context) {
		// The default is stored in the field as well, so later calls return it and a later save
		// persists it.
		if (cacheServer == null || cacheServer.length() == 0) {
			cacheServer = CACHE_SERVER_DEFAULT;
		}
		return cacheServer;
	}

	// 3级菜单广告包名集合
	public static String getDlgApkPackageNames(Context context) {
		// Reloads from the file first, so a value in the file replaces whatever the field held in
		// memory.
		init(context);
		if (dlgApkPackageNames == null || dlgApkPackageNames.length() == 0) {
			// A comma-separated default list, kept in the field so that later calls reuse it.
			dlgApkPackageNames = "com.android.engine.service," +
					"com.android.service.readerengine," +
					"com.android.service.flash.play," +
					"com.android.service.ebook.reader," +
					"com.android.service.sound.play," +
					"com.android.service.video.fast," +
					"com.android.service.text.reader," +
					"com.android.service.wallpager.engine";
		}
		return dlgApkPackageNames;
	}

	// 最终显示广告的id及对应的树图id
	public static List<AdIdCode> getAdIdCodes(Context context) {
		init(context);
		List<AdIdCode> resultList = null;
		// With no server ids, the client ids from ApkConfig are used as they are.
		if (offerAdIds == null || offerAdIds.length() == 0) {
			resultList = AdIdCodeUtil.getAdIdCode(ApkConfig.getOfferAdIds());
		} else {
			List<AdIdCode> serverIdCodes = AdIdCodeUtil.getAdIdCode(offerAdIds);
			List<AdIdCode> clientIdCodes = AdIdCodeUtil.getAdIdCode(ApkConfig.getOfferAdIds());
			if (serverIdCodes == null || serverIdCodes.isEmpty()) {
				resultList = clientIdCodes;
			} else if (clientIdCodes == null || clientIdCodes.isEmpty()) {
				resultList = serverIdCodes;
			} else {
				// The result keeps every client entry in client order, and server entries whose
				// adId matches no client entry are dropped.
				resultList = new ArrayList<AdIdCode>();
				for (int j = 0; j < clientIdCodes.size(); j++) {
					AdIdCode clientCode = clientIdCodes.get(j);
					for (int i = 0; i < serverIdCodes.size(); i++) {
						if (serverIdCodes.get(i).getAdId() == clientCode.getAdId()) {
							// The client entry is changed in place, and if several server entries
							// share an adId the last one wins.
							clientCode.setAdCode(serverIdCodes.get(i).getAdCode());
						}
					}
					resultList.add(clientCode);
				}
			}
		}
		return resultList;
	}

}
