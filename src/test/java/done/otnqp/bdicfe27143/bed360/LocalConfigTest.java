/*
 * Checks the static LocalConfig holder under Robolectric. It covers three things: init loads times
 * written earlier by save, init only runs once until close, and an initialised config holds a
 * local port. It also checks that noExistDialog treats a recorded dialog time as live for sixty
 * minutes. All tests share LocalConfig's static fields, so the After method closes it after each
 * test.
 */
package done.otnqp.bdicfe27143.bed360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.framework.util.DateUtil;

import done.otnqp.bdicfe27143.bed360.util.LocalConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LocalConfigTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void closeConfig() {
		// Closing resets isInit and frees the port, so the next test's init really runs and does
		// not hit the already-initialised path.
		LocalConfig.close();
	}

	/**
	 * Tries to bind the port LocalConfig holds; a failed bind means something, here the
	 * initialised config, still owns it.
	 */
	private static boolean portFree() {
		try {
			new ServerSocket(35687).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Test
	public void initBindsOnceLoadsSavedTimesAndCloseFreesThePort() {
		LocalConfig.requestTime = "2026-01-02 03:04:05";
		LocalConfig.showTime = "s";
		LocalConfig.dialogExistTime = "d";
		LocalConfig.save(context);
		// Blanking the fields proves that the values seen after init come from the saved store,
		// not from memory.
		LocalConfig.requestTime = LocalConfig.showTime = LocalConfig.dialogExistTime = "";

		LocalConfig.init(context);
		assertTrue(LocalConfig.isInit);
		assertFalse(portFree());
		assertEquals("2026-01-02 03:04:05", LocalConfig.requestTime);
		assertEquals("s", LocalConfig.showTime);
		assertEquals("d", LocalConfig.dialogExistTime);

		// A second init while already initialised must not reload, so this in-memory change has to
		// survive it.
		LocalConfig.showTime = "changed";
		LocalConfig.init(context);
		assertEquals("changed", LocalConfig.showTime);

		LocalConfig.close();
		assertFalse(LocalConfig.isInit);
		assertTrue(portFree());
	}

	@Test
	public void dialogWindowIsSixtyMinutes() {
		LocalConfig.dialogExistTime = "";
		assertTrue(LocalConfig.noExistDialog(context));

		// A time 61 minutes ago, one minute past the window, formatted the same way the config
		// stores its times.
		String past = new SimpleDateFormat(DateUtil.FORMAT).format(new Date(System.currentTimeMillis() - 61 * 60000L));
		LocalConfig.dialogExistTime = past;
		assertTrue(LocalConfig.noExistDialog(context));
		// noExistDialog clears an expired time itself, and init is expected to clear one in the
		// same way.
		assertEquals("", LocalConfig.dialogExistTime);
		LocalConfig.dialogExistTime = past;
		LocalConfig.init(context);
		assertEquals("", LocalConfig.dialogExistTime);

		LocalConfig.dialogExistTime = DateUtil.getToday();
		assertFalse(LocalConfig.noExistDialog(context));
	}
}
