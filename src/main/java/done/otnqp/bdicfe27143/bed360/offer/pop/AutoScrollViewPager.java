/*
 * A ViewPager that pages itself on a timer and can lengthen or shorten the page animation. A
 * Runnable on the view's Handler moves one page forward and reposts itself every interval
 * milliseconds. startAutoScroll schedules it, and detaching from the window removes it. Animation
 * length is changed by putting, through reflection, a scroller that multiplies every duration by
 * factor in place of the pager's private one.
 */
package done.otnqp.bdicfe27143.bed360.offer.pop;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动翻页的ViewPager: 每隔 interval 毫秒翻到下一页, 翻页动画时长乘以 durationFactor
 */
public class AutoScrollViewPager extends ViewPager {
	public long interval = 1500;
	private Handler handler = new Handler();
	private FactorScroller scroller;

	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// Needs at least two pages. ViewPager clamps the index to the last page, so on the
				// last page this call leaves the pager where it is.
				setCurrentItem(getCurrentItem() + 1, true);
			}
			// Reposts even when nothing moved, so the loop keeps running until removeCallbacks
			// stops it.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		scroller = new FactorScroller(context);
		try {
			// If the field cannot be found or set, the exception is printed and the default
			// scroller stays, so the factor then has no effect.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startAutoScroll(int delayTimeInMills) {
		// Removing first leaves at most one pending task, so repeated calls do not stack loops.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, delayTimeInMills);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setAutoScrollDurationFactor(double factor) {
		scroller.factor = factor;
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	private static class FactorScroller extends Scroller {
		double factor = 1;

		FactorScroller(Context context) {
			super(context);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// For example, a 600 ms scroll with factor 2.5 runs 1500 ms; the product is truncated
			// to an int.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
