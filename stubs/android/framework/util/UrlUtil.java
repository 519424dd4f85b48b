/*
 * Stand-in for android.framework.util.UrlUtil, an outside utility library that cannot be had:
 * resolves a URL against a base URL.
 */
package android.framework.util;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtil {

	public static String getAbsoluteUrl(String baseUrl, String url) {
		try {
			return new URL(new URL(baseUrl), url).toString();
		} catch (MalformedURLException e) {
			return url;
		}
	}
}
