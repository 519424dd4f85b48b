/*
 * Stand-in for android.framework.util.Mylog, an outside utility library that cannot be had: debug
 * logging through android.util.Log.
 */
package android.framework.util;

import android.util.Log;

public class Mylog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
