/*
 * Builds full paths for config, database and object files. When AndroidFileUtil reports the SD
 * card readable, the path sits under the .newbaike folder on the card; otherwise only the bare
 * file name is resolved against the context's storage.
 */
package done.otnqp.bdicfe27143.bed360.util;

import android.content.Context;

import android.framework.util.AndroidFileUtil;

/**
 * SharePreference和数据库存储用到的常量
 */
public class SaveUtil {

	/**
	 * 默认存放文件下的目录*
	 */
	public final static String CONFIG_BASE_PATH = ".newbaike";
	
	/** 默认存放文件下的数据库 **/
	public final static String DB_FILE_NAME = ".newbaike.dat";

	/** 取得被关闭后保持的系统级别配置信息文件名 **/
	public static String getAbPackageNamePropertiesFileName(Context context, String packageName, String fileName) {
		// On the card this adds a package subfolder, giving .newbaike/<package>/<fileName>. In the
		// fallback path the packageName argument plays no part.
		if (AndroidFileUtil.canReadSdcard()) {
			return AndroidFileUtil.getSdcardPathFileName(CONFIG_BASE_PATH + "/" + packageName + "/" + fileName);
		} else {
			return AndroidFileUtil.getContextPathFileName(context, fileName);
		}
	}

	/** 取得被关闭后保持的系统级别配置信息文件名 **/
	public static String getAbPropertiesFileName(Context context, String fileName) {
		if (AndroidFileUtil.canReadSdcard()) {
			return AndroidFileUtil.getSdcardPathFileName(CONFIG_BASE_PATH + "/" + fileName);
		} else {
			return AndroidFileUtil.getContextPathFileName(context, fileName);
		}
	}

	/** 取得数据库文件名 **/
	public static String getAbDbFileName(Context context) {
		// The database file is always .newbaike.dat, placed inside .newbaike on the card or
		// directly in context storage.
		if (AndroidFileUtil.canReadSdcard()) {
			return AndroidFileUtil.getSdcardPathFileName(CONFIG_BASE_PATH + "/" + DB_FILE_NAME);
		} else {
			return AndroidFileUtil.getContextPathFileName(context, DB_FILE_NAME);
		}
	}
	
	/** 取得对象存储文件名 **/
	public static String getAbObjectFileName(Context context, String fileName) {
		// Uses the same rule as getAbPropertiesFileName, so both return the same path for the same
		// fileName.
		if (AndroidFileUtil.canReadSdcard()) {
			return AndroidFileUtil.getSdcardPathFileName(CONFIG_BASE_PATH + "/" + fileName);
		} else {
			return AndroidFileUtil.getContextPathFileName(context, fileName);
		}
	}

}
