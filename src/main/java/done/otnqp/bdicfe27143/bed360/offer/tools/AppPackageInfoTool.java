/*
 * Static queries on the package manager and telephony service. They return this app's label,
 * package name and versionCode as text, the SIM operator name, and the package names of all
 * installed packages.
 */
package done.otnqp.bdicfe27143.bed360.offer.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 本应用及手机的包信息
 */
public class AppPackageInfoTool {

	public static String getAppName(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.getApplicationLabel(context.getApplicationInfo()).toString();
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** 版本号 versionCode */
	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// versionCode is returned as decimal text; null comes back only when the package
			// manager cannot find this app's own package.
			return String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 运营商名称, 无SIM卡时为null */
	public static String getProvidersName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperatorName();
		// An empty operator name becomes null, so callers check for a single value.
		return operator == null || operator.length() == 0 ? null : operator;
	}

	/** 已安装应用的包名 */
	public static List<String> getInstalledApkPN(Context context) {
		List<String> names = new ArrayList<String>();
		// Flag 0 asks only for basic package info; names keep the order the package manager
		// returns.
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			names.add(info.packageName);
		}
		return names;
	}
}
