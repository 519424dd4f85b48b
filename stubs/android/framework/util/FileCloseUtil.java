/*
 * Stand-in for android.framework.util.FileCloseUtil, an outside utility library that cannot be
 * had: closes streams quietly, null allowed.
 */
package android.framework.util;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCloseUtil {

	public static void closeFileInputStream(FileInputStream in) {
		close(in);
	}

	public static void closeFileOutputStream(FileOutputStream out) {
		close(out);
	}

	public static void closeInputStream(InputStream in) {
		close(in);
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
