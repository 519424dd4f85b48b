/*
 * Static helpers for files on external storage. They give the storage root path, check whether
 * storage is mounted, create a file together with its folders, and check that a file exists with
 * an expected byte length.
 */
package done.otnqp.bdicfe27143.bed360.offer.file;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 积分墙的SD卡文件工具
 */
public class FileUtile {
	/**
	 * Read once when the class loads, so it does not follow later storage changes.
	 */
	public static String SD_PATH = Environment.getExternalStorageDirectory().getPath();

	public static boolean sdCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 创建文件及其上级目录 */
	public static File creatFile(String fileName) {
		File file = new File(fileName);
		file.getParentFile().mkdirs();
		try {
			// createNewFile leaves an existing file as it is. An IOException is printed, and the
			// File object is still returned.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/** 文件存在且大小(字节)与给定的相同 */
	public static boolean isFileExist(String fileName, String size) {
		File file = new File(fileName);
		// size is the length as decimal text, so "2048" matches only a 2048-byte file; non-numeric
		// text throws NumberFormatException.
		return file.exists() && file.length() == Long.parseLong(size);
	}
}
