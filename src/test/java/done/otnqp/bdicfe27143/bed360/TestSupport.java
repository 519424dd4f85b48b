package done.otnqp.bdicfe27143.bed360;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ExpandableListView;

import done.otnqp.bdicfe27143.bed360.application.BaikeApplicaiton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

/** Shared steps: start the launcher, open an article through it, mount the SD card, wait. */
public class TestSupport {

	public static MainActivity launcher() {
		// setup() runs create, start and resume, so the list is filled before it is tapped.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps an article in the launcher and returns the intent it starts. */
	public static Intent tapArticle(MainActivity launcher, int group, int child) {
		ExpandableListView list = launcher.getExpandableListView();
		// A child has a flat position only while its group is expanded.
		list.expandGroup(group);
		// performItemClick takes the flat position, which counts group rows as well as children.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat, 0);
		// Robolectric records the started activity instead of running it; openArticle builds
		// ReadActivity from this intent.
		return shadowOf(launcher).getNextStartedActivity();
	}

	public static ActivityController<ReadActivity> openArticle(int group, int child) {
		return Robolectric.buildActivity(ReadActivity.class, tapArticle(launcher(), group, child)).setup();
	}

	public static void mountSd() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts the Application again, as a new process would. */
	public static void restartApp() {
		((BaikeApplicaiton) RuntimeEnvironment.getApplication()).onCreate();
	}

	/** Makes the package known to the package manager with a launcher activity. */
	public static void installLauncher(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launch, info);
	}

	/** Waits for the threads of that name, such as those AndroidUtil.postReallyNewThread starts. */
	public static void joinThreads(String name) throws InterruptedException {
		// Only threads alive at this moment are joined. A join that times out does not fail the
		// test.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals(name)) {
				thread.join(10000);
			}
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs tasks posted to the main looper, where background work hands back its results.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition met on the last pass still succeeds.
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
