/*
 * Exercises, under Robolectric, how the app downloads the screen-ad config from the local
 * AdServer, stores it, drops ads for packages already installed, and shows the rest as a grid
 * under an article, then the tap-to-download, install and open flow. State is shared through the
 * static fields of util ServerConfig and juhe ServerConfig.isActiveOpen, which fresh and closeAds
 * reset around each test, and through AdServer.requests, which fresh clears. The tests keep one
 * order: download a config, restartApp so the Application reloads what was saved, then openArticle
 * to build the grid.
 */
package done.otnqp.bdicfe27143.bed360;

import static done.otnqp.bdicfe27143.bed360.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import adserver.AdServer;
import done.otnqp.bdicfe27143.bed360.config.ApkConfig;
import done.otnqp.bdicfe27143.bed360.util.ConfigUtil;
import done.otnqp.bdicfe27143.bed360.util.DownLoadAdJson;
import done.otnqp.bdicfe27143.bed360.util.LocalConfig;
import done.otnqp.bdicfe27143.bed360.util.ReadArticleAdAdapter;
import done.otnqp.bdicfe27143.bed360.util.ScreenAd;
import done.otnqp.bdicfe27143.bed360.util.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/** The screen-ad config (DownLoadAdJson, util ServerConfig) and the ad grid under an article. */
@RunWith(RobolectricTestRunner.class)
public class ScreenAdTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds a config with count ads whose ids, package suffixes and titles run 1..count, while
	 * icon and apk files cycle through three names by (i-1)%3+1, so i=4 gives icon1/app1 and i=9
	 * gives icon3/app3; the time_diff "12" and ad_weights "3,1" are the values the first test
	 * reads back.
	 */
	private static String ads(int count) {
		StringBuilder json = new StringBuilder("{\"flag\":true,\"time_diff\":\"12\",\"ad_weights\":\"3,1\",\"screenAds\":[");
		for (int i = 1; i <= count; i++) {
			int file = (i - 1) % 3 + 1;
			json.append(i > 1 ? "," : "").append("{\"id\":\"" + i + "\",\"pn\":\"com.example.screen.a" + i
					+ "\",\"ti\":\"推荐" + i + "\",\"in\":\"简介\",\"ifn\":\"upload/screen/icon" + file
					+ ".png\",\"nc\":\"0\",\"afn\":\"upload/screen/app" + file + ".apk\",\"afs\":\"0\"}");
		}
		return json.append("]}").toString();
	}

	/** Forgets what ServerConfig holds in memory, as a new process would. */
	private void forgetServerConfig() {
		// Blanking the in-memory strings means the getter calls that follow in these tests must
		// get their values from what was saved, not from memory.
		ServerConfig.time_diff = ServerConfig.screenAds = ServerConfig.ad_weights = "";
		ServerConfig.close(app);
	}

	private void download(String json) throws InterruptedException {
		new DownLoadAdJson(app).downLoad(json);
		// joinThreads only sees threads alive when it runs, so the short sleep lets the
		// "screenRequest" thread start first; without it the join could return before the request
		// ran.
		Thread.sleep(50);
		TestSupport.joinThreads("screenRequest");
	}

	/**
	 * A sorted set makes the comparison ignore ad order; each ad's relative icon and apk names
	 * must also have been made into https URLs on CDN_SERVER.
	 */
	private static Set<String> packages(List<ScreenAd> ads) {
		Set<String> names = new TreeSet<String>();
		for (ScreenAd ad : ads) {
			names.add(ad.getPackageName());
			assertTrue(ad.getIconUrl().startsWith("https://" + ServerConfig.CDN_SERVER + "/upload/screen/icon"));
			assertTrue(ad.getApkUrl().startsWith("https://" + ServerConfig.CDN_SERVER + "/upload/screen/app"));
		}
		return names;
	}

	@Before
	public void fresh() throws Exception {
		// start does nothing once the server is running, so one server serves every test; clearing
		// requests keeps counts such as size() == 1 to this test alone.
		AdServer.start();
		AdServer.requests.clear();
		forgetServerConfig();
	}

	@After
	public void closeAds() {
		// Reset so the next test starts with the ad grid switched off.
		done.otnqp.bdicfe27143.bed360.juhe.ServerConfig.isActiveOpen = 0;
		forgetServerConfig();
	}

	@Test
	public void downloadedConfigIsSavedAndGivesTheAdsNotInstalled() throws Exception {
		// Before any download, the time difference is the APK's built-in default.
		assertEquals(Integer.parseInt(ApkConfig.getTimeDiff()), ServerConfig.getTime_diff(app));
		forgetServerConfig();
		ServerConfig.init(app);
		assertEquals(ApkConfig.getTimeDiff(), ServerConfig.time_diff);

		// a2 is made installed, so of the three ads only a1 and a3 are expected back.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.screen.a2";
		shadowOf(app.getPackageManager()).installPackage(installed);
		// Blanked so the length check proves the download set it.
		LocalConfig.requestTime = "";
		download(ads(3));
		assertTrue(LocalConfig.requestTime.length() > 0);
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(
				ConfigUtil.getAbPropertiesFileName(app, LocalConfig.propertiesFileName))) {
			saved.load(in);
		}
		assertEquals(LocalConfig.requestTime, saved.getProperty("requestTime"));

		// After forgetting memory, getScreenAd must rebuild the list from storage, still without
		// the installed a2; parsing the raw JSON directly gives the same filtered list.
		forgetServerConfig();
		Set<String> expected = new TreeSet<String>(List.of("com.example.screen.a1", "com.example.screen.a3"));
		assertEquals(expected, packages(ServerConfig.getScreenAd(app)));
		assertEquals(12, ServerConfig.getTime_diff(app));
		assertEquals("3,1", ServerConfig.ad_weights);
		assertEquals(expected, packages(new DownLoadAdJson(app).getScreenAd(app, ads(3))));

		// A config with flag false and one that is not JSON are both downloaded; neither may
		// replace the saved ads or the saved time difference of 12.
		for (String kept : new String[] { "{\"flag\":false,\"time_diff\":\"1\",\"screenAds\":[]}", "{not json" }) {
			download(kept);
			forgetServerConfig();
			assertEquals(expected, packages(ServerConfig.getScreenAd(app)));
			assertEquals(12, ServerConfig.getTime_diff(app));
		}
	}

	@Test
	public void articleGridShowsAdsOnlyWhenActiveAndSaved() throws Exception {
		download(ads(9));
		TestSupport.restartApp();
		// Ads are saved but isActiveOpen is 0, so the grid stays hidden.
		assertEquals(View.GONE, TestSupport.openArticle(0, 0).get().findViewById(R.id.article_ad).getVisibility());

		// The switch is saved as 1 and then set back to 0 in memory, so a visible grid after
		// restart proves the saved value was read.
		done.otnqp.bdicfe27143.bed360.juhe.ServerConfig.isActiveOpen = 1;
		done.otnqp.bdicfe27143.bed360.juhe.ServerConfig.save(app);
		done.otnqp.bdicfe27143.bed360.juhe.ServerConfig.isActiveOpen = 0;
		TestSupport.restartApp();
		ReadActivity read = TestSupport.openArticle(0, 0).get();
		assertEquals(View.VISIBLE, read.findViewById(R.id.article_ad).getVisibility());
		final GridView grid = (GridView) read.findViewById(R.id.appCommendList);
		// Nine ads were saved but the adapter is expected to hold eight cells.
		assertEquals(8, grid.getAdapter().getCount());
		final View cell = grid.getAdapter().getView(0, null, grid);
		assertTrue(((TextView) cell.findViewById(R.id.appName)).getText().toString().startsWith("推荐"));
		// The icon arrives asynchronously; waitFor keeps running the main looper until the
		// drawable is set.
		waitFor(() -> ((ImageView) cell.findViewById(R.id.appicon)).getDrawable() != null);

		// Saving the blanked config overwrites the stored ads, so even with the saved switch still
		// on the grid is hidden after restart.
		forgetServerConfig();
		ServerConfig.save(app);
		forgetServerConfig();
		TestSupport.restartApp();
		assertEquals(View.GONE, TestSupport.openArticle(0, 0).get().findViewById(R.id.article_ad).getVisibility());
	}

	@Test
	public void tappedAdIsReportedDownloadedInstalledAndOpened() throws Exception {
		// Storage must be mounted or the tap only shows a toast, as the end of this test checks.
		TestSupport.mountSd();
		download(ads(1));
		done.otnqp.bdicfe27143.bed360.juhe.ServerConfig.isActiveOpen = 1;
		TestSupport.restartApp();
		final ReadActivity read = TestSupport.openArticle(0, 0).get();
		GridView grid = (GridView) read.findViewById(R.id.appCommendList);
		grid.getAdapter().getView(0, null, grid).performClick();

		// The downloaded file is named after the ad's title.
		final File apk = new File(Environment.getExternalStorageDirectory(), "baiket/catch/推荐1.apk");
		// The install-begin report follows the finished download, so once it is seen the click
		// report and the file are already in place.
		waitFor(() -> AdServer.requestsTo("screenInstallBegin.do").size() == 1);
		String click = AdServer.requestsTo("screenClick.do").get(0);
		assertTrue(click, click.contains("adp=com.example.screen.a1") && click.contains("chnId=myapk"));
		assertEquals(new File(AdServer.FILES, "upload/screen/app1.apk").length(), apk.length());
		Intent install = shadowOf(read).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		ReadArticleAdAdapter adapter = (ReadArticleAdAdapter) grid.getAdapter();
		// The progress views must show the finished download.
		assertEquals("100.00%", adapter.progressBaiFenBi.getText().toString());
		assertTrue(adapter.progressSize.getText().toString().startsWith("1.74KB/"));

		// With a launcher activity registered, the PACKAGE_ADDED broadcast must report
		// screenInstall.do, launch the package and finish the reading screen.
		TestSupport.installLauncher("com.example.screen.a1");
		read.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.screen.a1")));
		waitFor(() -> AdServer.requestsTo("screenInstall.do").size() == 1);
		assertEquals("com.example.screen.a1", shadowOf(read).getNextStartedActivity().getPackage());
		assertTrue(read.isFinishing());

		// Tapping again with the file present shows the existing-file toast and starts the install
		// intent again, leaves the file size unchanged, and is expected to make one more request
		// for app1.apk.
		long downloads = AdServer.requestsTo("app1.apk").size();
		grid.getAdapter().getView(0, null, grid).performClick();
		waitFor(() -> "文件已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(shadowOf(read).getNextStartedActivity());
		assertEquals(apk.length(), Files.size(apk.toPath()));
		assertEquals(downloads + 1, AdServer.requestsTo("app1.apk").size());
		// A package with no launcher activity is still reported as installed.
		read.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.nolauncher")));
		waitFor(() -> AdServer.requestsTo("screenInstall.do").size() == 2);

		TestSupport.restartApp();
		ReadActivity noSd = TestSupport.openArticle(0, 0).get();
		// Storage is removed only after the screen opens, so the tap itself must see it missing.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		grid = (GridView) noSd.findViewById(R.id.appCommendList);
		grid.getAdapter().getView(0, null, grid).performClick();
		waitFor(() -> "sd卡未加载".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void apkMissingOnTheServerIsNotInstalled() throws Exception {
		TestSupport.mountSd();
		// The apk name is changed to one the server answers with 404.
		download(ads(1).replace("app1.apk", "gone.apk"));
		done.otnqp.bdicfe27143.bed360.juhe.ServerConfig.isActiveOpen = 1;
		TestSupport.restartApp();
		ReadActivity read = TestSupport.openArticle(0, 0).get();
		GridView grid = (GridView) read.findViewById(R.id.appCommendList);
		grid.getAdapter().getView(0, null, grid).performClick();
		// After the failure toast, exactly one fetch was made, no install intent was started and
		// no file was left behind.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(1, AdServer.requestsTo("gone.apk").size());
		assertNull(shadowOf(read).getNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "baiket/catch/推荐1.apk").exists());
	}
}
