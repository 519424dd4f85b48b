/*
 * Stand-in for android.framework.util.AndroidFileUtil, an outside utility library that cannot be
 * had: file names on the SD card or in the app's own folder. Parent folders are made, so the names
 * it hands out can be written.
 */
package android.framework.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AndroidFileUtil {

	public static boolean canReadSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdcardPathFileName(String fileName) {
		return writable(new File(Environment.getExternalStorageDirectory(), fileName));
	}

	public static String getContextPathFileName(Context context, String fileName) {
		return writable(new File(context.getFilesDir(), fileName));
	}

	private static String writable(File file) {
		file.getParentFile().mkdirs();
		return file.getPath();
	}
}
