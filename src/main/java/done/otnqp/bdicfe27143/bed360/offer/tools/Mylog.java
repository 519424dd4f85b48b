/*
 * Debug logging that passes messages to Log.d only while the public DEBUG switch is true.
 */
package done.otnqp.bdicfe27143.bed360.offer.tools;

import android.util.Log;

/**
 * 积分墙的调试日志
 */
public class Mylog {
	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}
}
