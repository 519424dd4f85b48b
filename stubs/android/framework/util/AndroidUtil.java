/*
 * Stand-in for android.framework.util.AndroidUtil, an outside utility library that cannot be had:
 * background threads, the device id and installed-package checks.
 */
package android.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class AndroidUtil {

	public static void postReallyNewThread(String threadName, Runnable runnable) {
		new Thread(runnable, threadName).start();
	}

	/** The phone's IMEI, or its ANDROID_ID when the IMEI cannot be read. */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (RuntimeException e) {
		}
		if (imei == null || imei.length() == 0) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}

	public static boolean haveInstalledPackage(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
