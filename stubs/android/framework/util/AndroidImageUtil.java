/*
 * Stand-in for android.framework.util.AndroidImageUtil, an outside utility library that cannot be
 * had: scales a bitmap down to fit a size, keeping its aspect ratio.
 */
package android.framework.util;

import android.graphics.Bitmap;

public class AndroidImageUtil {

	public static Bitmap scaleToLimitScreen(Bitmap bitmap, int limitWidth, int limitHeight) {
		float scale = Math.min((float) limitWidth / bitmap.getWidth(), (float) limitHeight / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}
}
