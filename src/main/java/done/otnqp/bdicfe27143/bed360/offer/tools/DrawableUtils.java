/*
 * Process-wide cache of drawables decoded from files, held through soft references so the garbage
 * collector may free them under memory pressure. A freed entry is decoded again on its next
 * request. initCache must be called before getDrawable, because the map is null until then. The
 * class also has a colour selector helper that matches the one in BaseTools.
 */
package done.otnqp.bdicfe27143.bed360.offer.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class DrawableUtils {
	public static ConcurrentHashMap<String, SoftReference<Drawable>> drawableCache;
	
	public static void initCache() {
		if (drawableCache == null) {
			drawableCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
		}
	}
	

	public static Drawable getDrawable(String keyFilePath) {
		Drawable drawable = null;
		// ConcurrentHashMap throws NullPointerException on a null key, so keyFilePath must be
		// non-null.
		SoftReference<Drawable> drawableReferent = drawableCache.get(keyFilePath);

		if (drawableReferent != null) {
			drawable = drawableReferent.get();
			if (drawable == null) {
				drawableCache.remove(keyFilePath);
				// createFromPath returns null for a file it cannot decode; the cached reference
				// then holds null, and the next call tries the file again.
				drawable = Drawable.createFromPath(keyFilePath);
				SoftReference<Drawable> softReferent = new SoftReference<Drawable>(drawable);
				drawableCache.put(keyFilePath, softReferent);
			}
		} else {
			drawableCache.remove(keyFilePath);
			drawable = Drawable.createFromPath(keyFilePath);

			SoftReference<Drawable> softReferent = new SoftReference<Drawable>(drawable);
			drawableCache.put(keyFilePath, softReferent);
		}
		return drawable;
	}
	
	@SuppressWarnings("deprecation")
	public static StateListDrawable getSelectorColor(Context context,String colorN,String colorS){
		StateListDrawable bg = new StateListDrawable();  
		Drawable normal = new ColorDrawable(Color.parseColor(colorN)); 
		Drawable pressed = new ColorDrawable(Color.parseColor(colorS));  
		// The first matching entry wins, so the empty default state has to go last.
		bg.addState(new int[] {android.R.attr.state_selected },pressed);  
		bg.addState(new int[] {android.R.attr.state_pressed },pressed); 
		bg.addState(new int[] {},normal);
		return bg;
	}
}
