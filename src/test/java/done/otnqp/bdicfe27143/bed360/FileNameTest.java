/*
 * Robolectric tests of the path helpers in ConfigUtil and SaveUtil. With no SD card, names resolve
 * inside the app's files folder. After TestSupport.mountSd they resolve under .maliad or .newbaike
 * on external storage, and ad-id segments are rewritten so the paths stay inside the comm folder.
 */
package done.otnqp.bdicfe27143.bed360;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import done.otnqp.bdicfe27143.bed360.util.ConfigUtil;
import done.otnqp.bdicfe27143.bed360.util.SaveUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileNameTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void namesAreOnTheSdCardWhenMountedElseInTheAppFolder() {
		File app = context.getFilesDir();
		// Before mounting, both helpers return the plain name joined to getFilesDir.
		assertEquals(new File(app, "c.properties").getPath(), ConfigUtil.getAbPropertiesFileName(context, "c.properties"));
		assertEquals(new File(app, "a.dat").getPath(), SaveUtil.getAbObjectFileName(context, "a.dat"));

		TestSupport.mountSd();
		File sd = Environment.getExternalStorageDirectory();
		String config = ConfigUtil.getAbPropertiesFileName(context, "c.properties");
		// Configuration files and saved objects use different hidden folders on the card.
		assertEquals(new File(sd, ".maliad/c.properties").getPath(), config);
		assertEquals(new File(sd, ".newbaike/a.dat").getPath(), SaveUtil.getAbObjectFileName(context, "a.dat"));
	}

	@Test
	public void adIdSegmentCannotClimbOut() {
		TestSupport.mountSd();
		File comm = new File(Environment.getExternalStorageDirectory(), ".maliad/comm");
		// ".." becomes "__" and "a/b" becomes "a_b", so an id cannot name a parent or a nested
		// folder.
		assertEquals(new File(comm, "__/__.data").getPath(), ConfigUtil.getAbOfferAdObjectFileName(context, ".."));
		assertEquals(new File(comm, "a_b/icon.png").getPath(), ConfigUtil.getAbOfferAdIconFileName(context, "a/b"));
		assertEquals(new File(comm, "7/http___x_y.png").getPath(),
				ConfigUtil.getAbOfferAdImageFileName(context, "7", "http://x/y.png"));
	}
}
