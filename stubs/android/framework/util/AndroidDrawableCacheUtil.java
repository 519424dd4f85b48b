/*
 * Stand-in for android.framework.util.AndroidDrawableCacheUtil, an outside utility library that
 * cannot be had: an in-memory drawable cache by key.
 */
package android.framework.util;

import android.graphics.drawable.Drawable;

import java.util.concurrent.ConcurrentHashMap;

public class AndroidDrawableCacheUtil {
	private static ConcurrentHashMap<String, Drawable> cache = new ConcurrentHashMap<String, Drawable>();

	public static Drawable getDrawable(String key) {
		return cache.get(key);
	}

	public static void putDrawable(String key, Drawable drawable) {
		cache.put(key, drawable);
	}
}
