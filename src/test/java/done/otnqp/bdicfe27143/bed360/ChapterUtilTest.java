/*
 * Robolectric tests, with native graphics so that real pixels can be read, of ChapterUtil's
 * drawable helpers and its digit-sum function.
 */
package done.otnqp.bdicfe27143.bed360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import done.otnqp.bdicfe27143.bed360.util.ChapterUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChapterUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Unwraps the bitmap and asserts that neither side exceeds limit.
	 */
	private static Bitmap bitmap(Drawable drawable, int limit) {
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		assertTrue(bitmap.getWidth() <= limit && bitmap.getHeight() <= limit);
		return bitmap;
	}

	@Test
	public void iconsAreScaledRoundedAndCached() {
		Drawable icon = ChapterUtil.getDrawableByAssetsFileName(context, 32, 32, "icon/c1.png");
		Bitmap bitmap = bitmap(icon, 32);
		assertEquals(32, bitmap.getWidth());
		// The alpha byte is 0 at the corner and 0xff at the centre, which checks that the corners
		// are rounded. For example, 0xff000000 >>> 24 gives 0xff.
		assertEquals(0, bitmap.getPixel(0, 0) >>> 24);
		assertEquals(0xff, bitmap.getPixel(16, 16) >>> 24);
		// assertSame checks that the same Drawable instance comes back for the same asset and
		// size, so results are cached.
		assertSame(icon, ChapterUtil.getDrawableByAssetsFileName(context, 32, 32, "icon/c1.png"));
		// A missing asset yields null rather than an exception.
		assertNull(ChapterUtil.getDrawableByAssetsFileName(context, 32, 32, "icon/none.png"));

		Drawable res = ChapterUtil.getDrawableByResId(context, R.drawable.yizan, 16, 16);
		bitmap(res, 16);
		// Resource drawables are cached the same way, keyed by resource id and size.
		assertSame(res, ChapterUtil.getDrawableByResId(context, R.drawable.yizan, 16, 16));
	}

	@Test
	public void digitSumsFoldToOneNumber() {
		// The expected values fold sums until one digit is left. "123" gives 1+2+3=6, "a" gives 7
		// as its code 97 folds 9+7=16 then 1+6=7, and empty text gives 0.
		assertEquals(7, ChapterUtil.addAsciiToOneNum("7"));
		assertEquals(7, ChapterUtil.addAsciiToOneNum("a"));
		assertEquals(6, ChapterUtil.addAsciiToOneNum("123"));
		assertEquals(0, ChapterUtil.addAsciiToOneNum(""));
	}
}
