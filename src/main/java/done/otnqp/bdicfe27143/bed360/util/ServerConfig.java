/*
 * Keeps three server-supplied settings as static strings, loads them once from a per-package
 * properties file and writes them back on request. init marks the data as loaded only after a
 * successful read, so a missing file is tried again on the next call, and close clears the flag so
 * the next init reads the file again. getTime_diff fills in and saves a default when its value is
 * empty. getScreenAd turns the screenAds JSON into a shuffled list of ads whose packages are not
 * installed.
 */
package done.otnqp.bdicfe27143.bed360.util;

import android.content.Context;
import android.framework.util.AndroidUtil;
import android.framework.util.FileCloseUtil;
import android.framework.util.Mylog;
import android.framework.util.UrlUtil;

import done.otnqp.bdicfe27143.bed360.config.ApkConfig;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {
	public static String tag = ServerConfig.class.getSimpleName();
	public static final String AD_SERVER = "ad.server.example";
	/**
	 * Set only by a successful init and cleared by close; while it is true, init skips the file.
	 */
	public static boolean haveLoad = false;
	public static String CDN_SERVER = "cdn.server.example";

	/**
	 * These three values are shared statics, written by init and read by save and the getters.
	 */
	public static String time_diff = "";
	public static String screenAds = "";
	public static String ad_weights = "";

	public static final String propertiesFileName = ".ServerConfig.properties";

	public static void init(Context context) {
		if (!haveLoad) {
			Properties prop = new Properties();
			FileInputStream fis = null;
			String propertieFilename = ConfigUtil.getAbPackageNamePropertiesFileName(context, context.getPackageName(),
					propertiesFileName);
			try {
				fis = new FileInputStream(propertieFilename);

				prop.load(fis);
				// Each current value serves as the default, so a key missing from the file keeps
				// the value already held.
				time_diff = prop.getProperty("time_diff", time_diff);
				screenAds = prop.getProperty("screenAds", screenAds);
				ad_weights = prop.getProperty("ad_weights", ad_weights);
				haveLoad = true;
			} catch (IOException exception) {
			} finally {
				FileCloseUtil.closeFileInputStream(fis);
			}
		}
	}

	public static void save(Context context) {
		Properties prop = new Properties();
		prop.setProperty("time_diff", time_diff);
		prop.setProperty("screenAds", screenAds);
		prop.setProperty("ad_weights", ad_weights);

		FileOutputStream fos = null;
		String propertieFilename = ConfigUtil.getAbPackageNamePropertiesFileName(context, context.getPackageName(),
				propertiesFileName);
		try {
			fos = new FileOutputStream(propertieFilename);
			// Overwrites the whole file with the three keys.
			prop.store(fos, "");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeFileOutputStream(fos);
		}
	}

	public static void close(Context ctx) {
		haveLoad = false;
	}

	public static int getTime_diff(Context context) {
		init(context);
		// When the value is null or empty, the ApkConfig default is used and saved so later loads
		// find it. Integer.parseInt throws if the value is not numeric.
		if (time_diff == null || time_diff.length() == 0) {
			time_diff = ApkConfig.getTimeDiff();
			save(context);
		}
		return Integer.parseInt(time_diff);
	}

	public static List<ScreenAd> getScreenAd(Context context) {
		init(context);
		List<ScreenAd> screenList = null;
		// Returns null when screenAds is empty, is not valid JSON, or is an empty array.
		if (screenAds != null && screenAds.length() != 0) {
			Mylog.d(tag, "-----------------------------screenAds=" + screenAds);
			try {
				JSONArray jsonArray = new JSONArray(screenAds);
				if (jsonArray != null && jsonArray.length() > 0) {
					screenList = new ArrayList<ScreenAd>();
					// Relative icon and APK names from the JSON are resolved against this https
					// CDN base.
					String baseUrl = "https://" + ServerConfig.CDN_SERVER + "/";
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jobscreenAd = jsonArray.getJSONObject(i);
						String packageName = jobscreenAd.optString("pn");
						// Ads whose package is already installed are skipped, so the list can come
						// back empty.
						if (!AndroidUtil.haveInstalledPackage(context, packageName)) {
							ScreenAd screen = new ScreenAd();
							screen.setPackageName(packageName);
							screen.setId(jobscreenAd.optString("id"));
							// Every ad gets the fixed id AdId.AdMali rather than a value from the
							// JSON.
							screen.setAdId(AdId.AdMali);
							screen.setName(jobscreenAd.optString("ti"));
							screen.setIntro(jobscreenAd.optString("in"));
							String ifn = jobscreenAd.optString("ifn");
							screen.setIconUrl(UrlUtil.getAbsoluteUrl(baseUrl, ifn));
							String nc = jobscreenAd.optString("nc");
							screen.setNeedCheck(nc);
							String afn = jobscreenAd.optString("afn");
							screen.setApkUrl(UrlUtil.getAbsoluteUrl(baseUrl, afn));
							String afs = jobscreenAd.optString("afs");
							screen.setApkFileSize(afs);
							screenList.add(screen);
						}

					}
					// Shuffled so that the order shown changes from one call to the next.
					Collections.shuffle(screenList);
					return screenList;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
