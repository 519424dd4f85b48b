/*
 * Builds file paths for ad data, icons, images and properties. When external storage is readable,
 * the path is a tree under the hidden .maliad folder there; otherwise it falls back to a path
 * under the app's context directory. Each getter repeats this branch, and the fallback paths leave
 * out the comm and package subfolders, so the two layouts differ. Ad ids and image names pass
 * through toPathSegment first so each stays a single directory level.
 */
package done.otnqp.bdicfe27143.bed360.util;

import android.content.Context;
import android.framework.util.AndroidFileUtil;

public class ConfigUtil {

	public static final String ZZAD_BASE_PATH = ".maliad";
	
	public static final String COMMON_PATH ="comm";
	
	public static final String ZZAD_DB_FILE_NAME ="ad.dat";
	
	
		
	public static String getAbAdDbFileName(Context context) {
		String filename;
		if (AndroidFileUtil.canReadSdcard()) {
			filename = AndroidFileUtil.getSdcardPathFileName(ZZAD_BASE_PATH + "/"+COMMON_PATH+"/" + ZZAD_DB_FILE_NAME);
		} else {
			filename = AndroidFileUtil.getContextPathFileName(context, ZZAD_BASE_PATH + ZZAD_DB_FILE_NAME);
		}
		return filename;
	}
	
	public static String getAbPackageNameIconFileName(Context context, String fileName) {
		String filename;
		if (AndroidFileUtil.canReadSdcard()) {
			// The icon folder is named after the calling app's own package, so each host app keeps
			// separate icons; the fallback uses the bare file name.
			filename = AndroidFileUtil.getSdcardPathFileName(ZZAD_BASE_PATH + "/" + context.getPackageName()
					+ "/" + fileName);
		} else {
			filename = AndroidFileUtil.getContextPathFileName(context, fileName);
		}
		return filename;
	}
	
	/**
	 * Unlike the icon path, the package folder here comes from the argument rather than from the
	 * context.
	 */
	public static String getAbPackageNamePropertiesFileName(Context context, String packageName,
			String fileName) {
		String filename;
		if (AndroidFileUtil.canReadSdcard()) {
			filename = AndroidFileUtil.getSdcardPathFileName(ZZAD_BASE_PATH + "/" + packageName + "/"
					+ fileName);
		} else {
			filename = AndroidFileUtil.getContextPathFileName(context, fileName);
		}
		return filename;
	}
	
	public static String getAbPropertiesFileName(Context context, String fileName) {
		String filename;
		if (AndroidFileUtil.canReadSdcard()) {
			filename = AndroidFileUtil.getSdcardPathFileName(ZZAD_BASE_PATH + "/" + fileName);
		} else {
			filename = AndroidFileUtil.getContextPathFileName(context, fileName);
		}
		return filename;
	}
	
	/**
	 * Flattens a name into one path segment. Both slash kinds become underscores, and a name that
	 * is exactly . or .. becomes _ or __. Null passes through unchanged. For example, a/../b
	 * becomes a_.._b.
	 */
	private static String toPathSegment(String name) {
		if (name == null) {
			return null;
		}
		String segment = name.replace('/', '_').replace('\\', '_');
		if (segment.equals(".") || segment.equals("..")) {
			segment = segment.replace('.', '_');
		}
		return segment;
	}
	
	public static String getAbOfferAdObjectFileName(Context context, String adId) {
		adId = toPathSegment(adId);
		String filename;
		if (AndroidFileUtil.canReadSdcard()) {
			// Each ad gets a folder named after its id holding <id>.data, e.g. id 7 maps to
			// .maliad/comm/7/7.data under the sdcard path.
			filename = AndroidFileUtil.getSdcardPathFileName(ZZAD_BASE_PATH+"/" + COMMON_PATH + "/" + adId + "/"
					+ adId + ".data");
		} else {
			filename = AndroidFileUtil.getContextPathFileName(context, adId + "/" + adId + ".data");
		}
		return filename;
	}
	
	public static String getAbOfferAdIconFileName(Context context, String adId) {
		adId = toPathSegment(adId);
		String filename;
		if (AndroidFileUtil.canReadSdcard()) {
			filename = AndroidFileUtil.getSdcardPathFileName(ZZAD_BASE_PATH+"/" + COMMON_PATH + "/" + adId + "/" + "icon.png");
		} else {
			filename = AndroidFileUtil.getContextPathFileName(context, adId + "/" + "icon.png");
		}
		return filename;
	}
	
	public static String getAbOfferAdImageFileName(Context context, String adId, String imageFileName) {
		adId = toPathSegment(adId);
		String temp = toPathSegment(imageFileName.replaceAll("/", "_").replaceAll(":", "_"));
		String filename;
		if (AndroidFileUtil.canReadSdcard()) {
			filename = AndroidFileUtil.getSdcardPathFileName(ZZAD_BASE_PATH+"/" + COMMON_PATH + "/" + adId + "/" + temp);
		} else {
			filename = AndroidFileUtil.getContextPathFileName(context, adId + "/" + temp);
		}
		return filename;
	}

	

}
