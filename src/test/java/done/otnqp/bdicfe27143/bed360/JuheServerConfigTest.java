/*
 * Robolectric tests of juhe.ServerConfig, whose settings are public static fields. They check that
 * saving and then calling init restores every field, that the offer switch, update check and cache
 * server follow the field values, and that server ad codes merge into the client's list.
 * defaults() runs before and after each test because static values would otherwise carry over
 * between tests.
 */
package done.otnqp.bdicfe27143.bed360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import done.otnqp.bdicfe27143.bed360.juhe.AdIdCode;
import done.otnqp.bdicfe27143.bed360.juhe.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JuheServerConfigTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	@After
	public void defaults() {
		// The chained assignment sets all three fields to -1.
		ServerConfig.forceUpgrade = ServerConfig.versionCode = ServerConfig.isOfferOpen = -1;
		ServerConfig.isActiveOpen = 0;
		ServerConfig.autoOpenApkTimeDiff = 24;
		ServerConfig.versionName = ServerConfig.versionDescription = ServerConfig.apkFilePath = "";
		ServerConfig.apkFileSize = ServerConfig.cacheServer = ServerConfig.dlgApkPackageNames = "";
		ServerConfig.offerAdIds = "";
	}

	/**
	 * Renders each pair as "id:code" so lists can be compared as text.
	 */
	private static List<String> idCodes(List<AdIdCode> codes) {
		List<String> text = new ArrayList<String>();
		for (AdIdCode code : codes) {
			text.add(code.getAdId() + ":" + code.getAdCode());
		}
		return text;
	}

	@Test
	public void savedValuesAreReadBackAfterARestart() {
		ServerConfig.forceUpgrade = 1;
		ServerConfig.versionCode = 5;
		ServerConfig.versionName = "2.0";
		ServerConfig.versionDescription = "新版本";
		ServerConfig.apkFilePath = "/apk/new.apk";
		ServerConfig.apkFileSize = "1234";
		ServerConfig.isOfferOpen = 1;
		ServerConfig.isActiveOpen = 1;
		ServerConfig.autoOpenApkTimeDiff = 6;
		ServerConfig.cacheServer = "cache.example";
		ServerConfig.dlgApkPackageNames = "a.b,c.d";
		ServerConfig.offerAdIds = "101:7";
		ServerConfig.save(context);
		// Resetting between save and init proves that the values come from storage, not from
		// fields left in memory.
		defaults();

		ServerConfig.init(context);
		assertEquals(1, ServerConfig.forceUpgrade);
		assertEquals(5, ServerConfig.versionCode);
		assertEquals("2.0", ServerConfig.versionName);
		assertEquals("新版本", ServerConfig.versionDescription);
		assertEquals("/apk/new.apk", ServerConfig.apkFilePath);
		assertEquals("1234", ServerConfig.apkFileSize);
		assertEquals(1, ServerConfig.isOfferOpen);
		assertEquals(1, ServerConfig.isActiveOpen);
		assertEquals(6, ServerConfig.autoOpenApkTimeDiff);
		assertEquals("cache.example", ServerConfig.cacheServer);
		assertEquals("a.b,c.d", ServerConfig.dlgApkPackageNames);
		assertEquals("101:7", ServerConfig.offerAdIds);
	}

	@Test
	public void switchesVersionAndCacheServerFollowTheirRules() {
		// With isOfferOpen at -1 the offer is hidden; setting it to 1 shows it.
		assertFalse(ServerConfig.canShowOffer(context));
		ServerConfig.isOfferOpen = 1;
		assertTrue(ServerConfig.canShowOffer(context));

		// needUpdate is false for versionCode -1 and 1 and true for 2, consistent with an
		// installed versionCode of 1 and an update needing a strictly higher code.
		assertFalse(ServerConfig.needUpdate(context));
		ServerConfig.versionCode = 1;
		assertFalse(ServerConfig.needUpdate(context));
		ServerConfig.versionCode = 2;
		assertTrue(ServerConfig.needUpdate(context));

		// An empty cacheServer falls back to CACHE_SERVER_DEFAULT.
		assertEquals(ServerConfig.CACHE_SERVER_DEFAULT, ServerConfig.getCacheServer(context));
		ServerConfig.cacheServer = "cache.example";
		assertEquals("cache.example", ServerConfig.getCacheServer(context));
	}

	@Test
	public void defaultsAndServerCodesMergeWithTheClients() {
		// With dlgApkPackageNames empty, a built-in list of eight comma-separated package names is
		// returned.
		assertEquals(8, ServerConfig.getDlgApkPackageNames(context).split(",").length);

		// Without server codes each client id has code 0. After "101:7,999:3" is saved, 101 takes
		// code 7 and 999, which the client lacks, is left out.
		assertEquals(List.of("100:0", "101:0", "103:0"), idCodes(ServerConfig.getAdIdCodes(context)));
		ServerConfig.offerAdIds = "101:7,999:3";
		ServerConfig.save(context);
		assertEquals(List.of("100:0", "101:7", "103:0"), idCodes(ServerConfig.getAdIdCodes(context)));
	}
}
