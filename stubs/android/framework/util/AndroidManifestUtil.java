/*
 * Stand-in for android.framework.util.AndroidManifestUtil, an outside utility library that cannot
 * be had: the app's versionCode from its manifest.
 */
package android.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidManifestUtil {

	public static int getLocalVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
