/*
 * An ImageView that clips all of its drawing, background included, to a rounded rectangle the size
 * of the view, with corner radius radius in pixels (10 by default).
 */
package done.otnqp.bdicfe27143.bed360.offer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 圆角图片: 背景和图片都画在圆角矩形内
 */
public class WaterfallRoundAngleImageView extends ImageView {
	public float radius = 10;

	public WaterfallRoundAngleImageView(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	public void setBgDrawable(Drawable drawable) {
		setBackgroundDrawable(drawable);
	}

	@Override
	public void draw(Canvas canvas) {
		Path path = new Path();
		// draw rather than onDraw is overridden so the background, painted inside View.draw, is
		// clipped too.
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		canvas.clipPath(path);
		super.draw(canvas);
	}
}
