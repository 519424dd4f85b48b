package done.otnqp.bdicfe27143.bed360;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ExpandableListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

/** Shared steps: start the launcher, open an article through it, mount the SD card, wait. */
public class TestSupport {

	public static MainActivity launcher() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps an article in the launcher and returns the intent it starts. */
	public static Intent tapArticle(MainActivity launcher, int group, int child) {
		ExpandableListView list = launcher.getExpandableListView();
		list.expandGroup(group);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat, 0);
		return shadowOf(launcher).getNextStartedActivity();
	}

	public static ActivityController<ReadActivity> openArticle(int group, int child) {
		return Robolectric.buildActivity(ReadActivity.class, tapArticle(launcher(), group, child)).setup();
	}

	public static void mountSd() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
