/*
 * Builds small rounded-corner icon drawables from asset files or resource ids, caching each result
 * under a string key so later calls skip decoding. Both loaders pass their decoded bitmap through
 * getIconDrawable, which scales it, rounds its corners and wraps it. addAsciiToOneNum folds a
 * string into a small number by summing digit values and character codes.
 */
package done.otnqp.bdicfe27143.bed360.util;

import android.content.Context;
import android.framework.util.AndroidDrawableCacheUtil;
import android.framework.util.AndroidImageUtil;
import android.framework.util.FileCloseUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.common.util.ImageUtil;

import java.io.IOException;
import java.io.InputStream;

public class ChapterUtil {
	

	
	public static Drawable getDrawableByAssetsFileName(Context context, int iconWidth, int iconHeight,
			String assetsFileName) {
		Drawable drawable = null;
		if (assetsFileName != null) {
			// The cache key is the asset path alone, so a later request for the same file at a
			// different icon size gets back whichever size was cached first.
			drawable = AndroidDrawableCacheUtil.getDrawable(assetsFileName);
			if (drawable == null) {
				InputStream inputStream = null;
				try {
					inputStream = context.getAssets().open(assetsFileName);
					if (inputStream != null) {
						Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
						drawable = getIconDrawable(bitmap, iconWidth, iconHeight);
						bitmap.recycle();
						AndroidDrawableCacheUtil.putDrawable(assetsFileName, drawable);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					FileCloseUtil.closeInputStream(inputStream);
				}
			}
		}
		return drawable;
	}

	public static Drawable getDrawableByResId(Context context, int resId, int iconWidth, int iconHeight) {
		// The prefix keeps resource keys apart from asset-path keys in the shared cache, e.g.
		// resId 42 is stored as resId42.
		String drawableKey = "resId" + resId;
		Drawable drawable = AndroidDrawableCacheUtil.getDrawable(drawableKey);
		if (drawable == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			drawable = getIconDrawable(bitmap, iconWidth, iconHeight);
			bitmap.recycle();
			AndroidDrawableCacheUtil.putDrawable(drawableKey, drawable);
		}
		return drawable;
	}
	
	/**
	 * Scales the bitmap to the given width and height limits, rounds its corners with radius 5,
	 * and frees the scaled intermediate once the rounded copy exists.
	 */
	public static Drawable getIconDrawable(Bitmap originalBitmap, int iconWidth, int iconHeight) {
		Bitmap bitmap = AndroidImageUtil.scaleToLimitScreen(originalBitmap, iconWidth, iconHeight);
		Bitmap round_bitmap = ImageUtil.toRoundCorner(bitmap, 5);
		bitmap.recycle();
		return new BitmapDrawable(round_bitmap);
	}
	

	/**
	 * Digits count by their value and other characters by their code. A single non-digit is
	 * replaced by its decimal code string and reduced again. A multi-character sum of 14 or more
	 * recurses: "ab" gives 97+98=195, then 1+9+5=15, then 1+5=6. An empty string returns 0.
	 */
	public static int addAsciiToOneNum( String keyString){
		int back = 0;
		if(keyString.length() != 0)
		{
			if(keyString.length() == 1)
			{
				char key = keyString.charAt(0);
				if(key >= 48 && key <= 57)
				{
					back = key - 48;
				}
				else
				{
					back = addAsciiToOneNum(String.valueOf((int)key));
				}
			}
			else
			{
				for(int i = 0;i < keyString.length(); i++)
				{
					char key = keyString.charAt(i);
					if(key >= 48 && key <= 57)
					{
						back = back + key - 48;
					}
					else
					{
						back = back + key ;
					}
				}
				if(back >= 14){
					back = addAsciiToOneNum(String.valueOf(back));
				}
			}
		}
		return back;
		
	}
}
