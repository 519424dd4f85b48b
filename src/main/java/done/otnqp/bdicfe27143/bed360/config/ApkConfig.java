/*
 * Static client-side settings: the channel id from manifest meta-data, a fixed default interval in
 * hours, and this client's ad ids as text.
 */
package done.otnqp.bdicfe27143.bed360.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import done.otnqp.bdicfe27143.bed360.util.AdId;

/**
 * 本apk的客户端配置: 渠道号、默认时间间隔、客户端的广告id及代码
 */
public class ApkConfig {

	/** 默认的屏幕广告请求间隔(小时), 服务器未给出时使用 */
	public static final String TIME_DIFF_DEFAULT = "24";

	/** 渠道号: 即清单文件中 meta-data market_code 的值 */
	public static String getChnId(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// getString gives null when the key market_code is absent; an unknown package name
			// gives an empty string instead.
			return appInfo.metaData.getString("market_code");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getTimeDiff() {
		return TIME_DIFF_DEFAULT;
	}

	/** 客户端的广告id及代码, 格式见 AdIdCodeUtil */
	public static String getOfferAdIds() {
		// Each id is paired with code 0 in the comma-and-colon format that AdIdCodeUtil parses.
		return AdId.AdMali + ":0," + AdId.AdMaliWaps + ":0," + AdId.AdMaliDianle + ":0";
	}
}
