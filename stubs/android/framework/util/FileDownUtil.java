/*
 * Stand-in for android.framework.util.FileDownUtil, an outside utility library that cannot be
 * had: fetches a URL's body as text.
 */
package android.framework.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownUtil {

	/** The body as UTF-8 text, or null when the request fails. */
	public static String getHttpContent(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			return FileUtil.readToString(conn.getInputStream(), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
