/*
 * Stand-in for android.framework.util.FileUtil, an outside utility library that cannot be had:
 * reads assets and raw resources as text and stores objects in files. Only the members the app
 * calls.
 */
package android.framework.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil {

	/** The asset's text, or null when it cannot be read. */
	public static String readAssetsFileToString(Context context, String fileName, String charset) {
		try {
			return readToString(context.getAssets().open(fileName), charset);
		} catch (IOException e) {
			return null;
		}
	}

	/** The text of res/raw/NAME, or null when there is no such resource. */
	public static String readRawFileToString(Context context, String name, String charset) {
		int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
		if (id == 0) {
			return null;
		}
		try {
			return readToString(context.getResources().openRawResource(id), charset);
		} catch (IOException e) {
			return null;
		}
	}

	/** The object stored in the file, or null when it is missing or unreadable. */
	public static Object loadFileToObject(String fileName) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(fileName));
			return in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			FileCloseUtil.closeInputStream(in);
		}
	}

	public static void saveObjectToFile(String fileName, Object object) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName))) {
			out.writeObject(object);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static String readToString(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString(charset);
		} finally {
			in.close();
		}
	}
}
