/*
 * Drives the offer wall SDK end to end through the launcher activity, against a local AdServer
 * that records every request and keeps a score per IMEI. Before each test the SD folder is wiped,
 * the static downloading list is reset, and the phone gets a number and operator. started() then
 * waits for the SDK's background init to cache device, app, theme and offer data and unpack the
 * theme images. Menu items 1, 2 and 3 open the wall, the pop ad and the VIP dialog. Tests then
 * read views, toasts, stored objects and server request counts.
 */
package done.otnqp.bdicfe27143.bed360;

import static done.otnqp.bdicfe27143.bed360.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import adserver.AdServer;
import done.otnqp.bdicfe27143.bed360.offer.ShowView;
import done.otnqp.bdicfe27143.bed360.offer.bean.AppBean;
import done.otnqp.bdicfe27143.bed360.offer.bean.DeviceBean;
import done.otnqp.bdicfe27143.bed360.offer.bean.OfferAdBean;
import done.otnqp.bdicfe27143.bed360.offer.config.AppConfig;
import done.otnqp.bdicfe27143.bed360.offer.file.FileUtile;
import done.otnqp.bdicfe27143.bed360.offer.connect.AppOfferConnect;
import done.otnqp.bdicfe27143.bed360.offer.ifp.RequestHttpResult;
import done.otnqp.bdicfe27143.bed360.offer.pop.PopView;
import done.otnqp.bdicfe27143.bed360.offer.view.DialogView;
import done.otnqp.bdicfe27143.bed360.offer.view.FirstDialog;
import done.otnqp.bdicfe27143.bed360.offer.view.OfferListItemView;
import done.otnqp.bdicfe27143.bed360.offer.view.OfferWallLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The offer wall SDK, started from the launcher as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final TelephonyManager phone = app.getSystemService(TelephonyManager.class);

	/**
	 * Deletes depth first. listFiles gives null for a plain file or a missing path, so those fall
	 * straight through to delete.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * Reads back an object the SDK saved through AppConfig's file store under that folder and
	 * name.
	 */
	private static Object stored(String parent, String name) {
		return AppConfig.getObjectFromFile(parent, name);
	}

	@SuppressWarnings("unchecked")
	private static List<OfferAdBean> cachedOffers() {
		return (List<OfferAdBean>) stored(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.ADLIST_FILE_NAME);
	}

	private static String imei() {
		return ((DeviceBean) stored(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.DEV_INFO_FILE_NAME)).getImei();
	}

	/**
	 * Path of the cached offer list; tests delete it to force the wall to fetch again.
	 */
	private static File offerCache() {
		return new File(AppConfig.BASE_PATH + "/" + AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.ADLIST_FILE_NAME);
	}

	/** A view under root that shows exactly this text, or null. */
	static TextView findText(View root, String text) {
		// Searches depth first in child order, so the first matching view found is returned.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The launcher started on a device with an SD card and a SIM, its offer wall initialised. */
	private MainActivity started() throws Exception {
		MainActivity launcher = TestSupport.launcher();
		// Init finishes off the main thread, so this polls until both the offer cache and an
		// unpacked theme image exist.
		waitFor(() -> cachedOffers() != null && new File(AppConfig.THEME_BASE_PATH, "gen/back.png").exists());
		return launcher;
	}

	private OfferWallLayout openWall(MainActivity launcher) {
		// Menu item 1 is expected to start ShowView. Robolectric only records the started intent,
		// so the activity is built from that intent here.
		shadowOf(launcher).clickMenuItem(1);
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ShowView.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ShowView.class, intent).setup().get().offerView;
	}

	@Before
	public void device() throws Exception {
		// The server is started both before and after each test, so a test that stops it still
		// leaves it running for the next one.
		AdServer.start();
		AdServer.requests.clear();
		TestSupport.mountSd();
		// Wiping the SD folder drops caches from earlier tests, so each init saves afresh.
		delete(new File(FileUtile.SD_PATH));
		// This static list outlives a single test and is reset here.
		OfferListItemView.downloadingPNList = null;
		// A number and operator are set because a device without them is refused, as
		// deviceWithoutNumberOrOperatorIsRefused shows.
		shadowOf(phone).setLine1Number("13800138000");
		shadowOf(phone).setSimOperatorName("中国移动");
	}

	@After
	public void server() throws Exception {
		AdServer.start();
	}

	@Test
	public void initSavesDeviceAppThemeOffersAndUnzipsTheTheme() throws Exception {
		// An offer whose package is already installed should be left out of the cached offers.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.offer.notes";
		shadowOf(app.getPackageManager()).installPackage(installed);
		started();

		DeviceBean device = (DeviceBean) stored(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.DEV_INFO_FILE_NAME);
		assertEquals("13800138000", device.getPhoneNum());
		assertEquals("中国移动", device.getProvider());
		AppBean appBean = (AppBean) stored(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.APP_INFO_FILE_NAME);
		assertEquals("myapk", appBean.getMarketCode());
		assertEquals(app.getPackageName(), appBean.getPackageName());
		assertEquals("1", appBean.getVersion());
		// The stored theme colour list is expected to hold eight entries.
		assertEquals(8, ((List<?>) stored(AppConfig.THEME_PARENT_FILE_NAME, AppConfig.THEME_COLOR_LIST_FILE_NAME)).size());
		// Two offers remain after the installed notes package is dropped.
		assertEquals(2, cachedOffers().size());
		for (OfferAdBean offer : cachedOffers()) {
			assertTrue(!offer.getAdPackageName().equals("com.example.offer.notes"));
		}
		for (String image : new String[] { "gen/scoreicon.png", "gen/downloadicon.png", "blue/bluesafe.png" }) {
			assertTrue(image, new File(AppConfig.BASE_PATH + "/theme/themecolor/" + image).isFile());
		}
	}

	@Test
	public void wallShowsTitleScoreAndCachedOffers() throws Exception {
		MainActivity launcher = started();
		AdServer.setScore(imei(), 120);
		final OfferWallLayout wall = openWall(launcher);
		assertNotNull(findText(wall, "精品应用"));
		// The score arrives asynchronously from the server, hence the wait.
		waitFor(() -> wall.scoreTextView.getText().toString().equals("120"));
		ListView list = wall.adListView;
		// Without the notes package installed, three rows are expected, and row i matches cached
		// offer i.
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			OfferListItemView row = (OfferListItemView) list.getAdapter().getView(i, null, list);
			OfferAdBean offer = cachedOffers().get(i);
			assertEquals(offer.getAdAppName(), row.appName.getText().toString());
			assertTrue(row.appSize.getText().toString().endsWith("KB"));
			assertEquals(offer.getAdScore(), row.sendScore.getText().toString());
		}
	}

	@Test
	public void wallWithoutCacheFetchesOrSaysWhy() throws Exception {
		MainActivity launcher = started();
		// With the cache gone, opening the wall must send exactly one more getOfferAds.do request.
		offerCache().delete();
		int fetched = AdServer.requestsTo("getOfferAds.do").size();
		final OfferWallLayout wall = openWall(launcher);
		waitFor(() -> wall.adListView.getAdapter() != null && wall.adListView.getVisibility() == View.VISIBLE);
		assertEquals(3, wall.adListView.getAdapter().getCount());
		assertEquals(fetched + 1, AdServer.requestsTo("getOfferAds.do").size());

		// tempUrl is the offer endpoint used here. It is pointed at none.do for the no-offers
		// toast, then restored in finally so later tests use the real endpoint.
		String offers = AppConfig.tempUrl;
		try {
			offerCache().delete();
			AppConfig.tempUrl = "http://" + AppConfig.BASE_URL + "/android/none.do";
			openWall(launcher);
			waitFor(() -> "暂无积分墙展示".equals(ShadowToast.getTextOfLatestToast()));
			// With the server stopped, the fetch fails and the network-check toast is expected
			// instead.
			AdServer.stop();
			openWall(launcher);
			waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			AppConfig.tempUrl = offers;
		}

		// With no active network and wifi off, the menu click itself shows the no-connection
		// toast, so it is read at once without waiting.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		app.getSystemService(WifiManager.class).setWifiEnabled(false);
		shadowOf(launcher).clickMenuItem(1);
		assertEquals("设备没有联网", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deviceWithoutNumberOrOperatorIsRefused() throws Exception {
		// With a null number and an empty operator name, the menu click is refused with a toast
		// and no activity is started.
		shadowOf(phone).setLine1Number(null);
		shadowOf(phone).setSimOperatorName("");
		MainActivity launcher = TestSupport.launcher();
		shadowOf(launcher).clickMenuItem(1);
		assertEquals("设备不合法", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(launcher).getNextStartedActivity());
	}

	/** The view of that type in the latest dialog. */
	@SuppressWarnings("unchecked")
	static <T extends View> T inLatestDialog(Class<T> type) {
		// Takes the first child of the dialog's content frame, which is the view the dialog set as
		// its content.
		View content = ((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
				.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(String.valueOf(content), type.isInstance(content));
		return (T) content;
	}

	@Test
	public void detailDownloadInstallAndScore() throws Exception {
		MainActivity launcher = started();
		String imei = imei();
		AdServer.setScore(imei, 10);
		final OfferWallLayout wall = openWall(launcher);
		ListView list = wall.adListView;
		int position = 0;
		// The adapter follows cache order, so the row for offer id 11 is found by scanning the
		// cache.
		while (!cachedOffers().get(position).getAdId().equals("11")) {
			position++;
		}
		OfferAdBean offer = cachedOffers().get(position);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The main looper is idled so the dialog opened by the click is showing before its views
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		DialogView detail = inLatestDialog(DialogView.class);
		assertEquals("星空画板", detail.appNameL.getText().toString());
		assertEquals(offer.getIntroduce(), detail.introduceTextView.getText().toString());
		assertEquals(2, detail.hScrollLayout.getChildCount());
		assertEquals("下载(+30)积分", detail.downloadBtn.getText().toString());

		// The second click comes while the first download runs and only yields the downloading
		// toast. A single adDownBegin request below shows no second download began.
		detail.downloadBtn.performClick();
		detail.downloadBtn.performClick();
		assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
		final File apk = new File(AppConfig.DOWN_APK_FILE_PATH, "星空画板.apk");
		waitFor(() -> AdServer.requestsTo("adDownEnd.do").size() == 1);
		assertEquals(1, AdServer.requestsTo("adDownBegin.do").size());
		// The test expects four requests for the apk file and a saved file of 2208 bytes.
		assertEquals(1 + 3, AdServer.requestsTo("app11.apk").size());
		assertEquals(2208, apk.length());
		Activity wallActivity = (Activity) wall.getContext();
		// A finished download starts an install intent for the saved file and posts one
		// notification.
		Intent install = shadowOf(wallActivity).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());

		@SuppressWarnings("unchecked")
		List<String> downloaded = (List<String>) stored(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.DOWNLOADCOMPLETE_FILE_NAME);
		// The clock package is marked downloaded and its install is broadcast. The score still
		// ends at 10 plus 30, which is 40, with one adInstallEnd request, so only the paint
		// install earns points.
		downloaded.add("com.example.offer.clock");
		AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.DOWNLOADCOMPLETE_FILE_NAME, downloaded);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer.clock")));
		shadowOf(Looper.getMainLooper()).idle();
		// The paint package gets a launch entry because after scoring the SDK starts it, which is
		// checked below.
		TestSupport.installLauncher("com.example.offer.paint");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer.paint")));
		waitFor(() -> wall.scoreTextView.getText().toString().equals("40"));
		assertEquals(40, AdServer.score(imei));
		assertEquals(1, AdServer.requestsTo("adInstallEnd.do").size());
		assertEquals("com.example.offer.paint", shadowOf(wallActivity).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(((List<?>) stored(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.INSTALLED_APK_LIST_FILE_NAME))
				.contains("com.example.offer.paint"));

		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		detail = inLatestDialog(DialogView.class);
		// The offer is now in the installed list, so its button reads installed and refuses to
		// download.
		assertEquals("已安装", detail.downloadBtn.getText().toString());
		detail.downloadBtn.performClick();
		assertEquals("该应用已经安装完成！", ShadowToast.getTextOfLatestToast());

		int other = position == 0 ? 1 : 0;
		OfferAdBean second = cachedOffers().get(other);
		// Copies the server's own apk into the download folder first. replaceFirst strips the
		// scheme and host to find it under AdServer.FILES. The SDK then finds an existing file,
		// installs it and sends no new adDownBegin request.
		File ready = new File(AppConfig.DOWN_APK_FILE_PATH, second.getAdAppName() + ".apk");
		java.nio.file.Files.copy(new File(AdServer.FILES, second.getAdApkPath().replaceFirst("^https://[^/]+/", "")).toPath(),
				ready.toPath());
		list.performItemClick(list.getAdapter().getView(other, null, list), other, other);
		shadowOf(Looper.getMainLooper()).idle();
		inLatestDialog(DialogView.class).downloadBtn.performClick();
		assertEquals("文件已存在", ShadowToast.getTextOfLatestToast());
		assertEquals(Uri.fromFile(ready), shadowOf(wallActivity).getNextStartedActivity().getData());
		assertEquals(1, AdServer.requestsTo("adDownBegin.do").size());
	}

	@Test
	public void popAdScrollsDownloadsAndCloses() throws Exception {
		MainActivity launcher = started();
		// Menu item 2 shows the pop ad dialog, with one page per cached offer.
		shadowOf(launcher).clickMenuItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		PopView pop = inLatestDialog(PopView.class);
		assertEquals(cachedOffers().size(), pop.list.size());
		assertEquals(0, pop.viewPager.getCurrentItem());
		// After three seconds of looper time, the pager is expected to have moved one page by
		// itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, pop.viewPager.getCurrentItem());

		// Clicking the first page downloads that offer, and the begin request names its package.
		pop.list.get(0).performClick();
		String packageName = pop.offerAdList.get(0).getAdPackageName();
		waitFor(() -> AdServer.requestsTo("adDownEnd.do").size() == 1);
		assertTrue(AdServer.requestsTo("adDownBegin.do").get(0).contains("packageName=" + packageName));
		pop.closeIcon.performClick();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void popAdWithTwoOffersShowsAPageOnEachSide() throws Exception {
		// Installing the notes package leaves two offers. The pager is still expected to hold
		// three child pages after it has moved once.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.offer.notes";
		shadowOf(app.getPackageManager()).installPackage(installed);
		MainActivity launcher = started();
		shadowOf(launcher).clickMenuItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		PopView pop = inLatestDialog(PopView.class);
		assertEquals(2, pop.offerAdList.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, pop.viewPager.getCurrentItem());
		assertEquals(3, pop.viewPager.getChildCount());
	}

	/** Every density-scaled size keeps the screen's fraction: 0.75 on a low-density screen. */
	@Test
	@Config(qualifiers = "ldpi")
	public void lowDensityScreenScalesEverySize() throws Exception {
		MainActivity launcher = started();
		AdServer.setScore(imei(), 100);
		shadowOf(launcher).clickMenuItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Density-scaled sizes are checked across the pop ad close icon, the VIP button, the
		// wall's first child, a row icon and the detail download button.
		assertEquals(18, inLatestDialog(PopView.class).closeIcon.getLayoutParams().width);
		assertEquals(37, vipDialog(launcher).getVipBtn.getLayoutParams().height);

		OfferWallLayout wall = openWall(launcher);
		assertEquals(45, wall.getChildAt(0).getLayoutParams().height);
		ListView list = wall.adListView;
		assertEquals(52, ((OfferListItemView) list.getAdapter().getView(0, null, list)).appIcon.getLayoutParams().width);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(45, inLatestDialog(DialogView.class).downloadBtn.getLayoutParams().height);
	}

	@Test
	public void hostWithoutMetaDataGetsTheDefaultMarketCode() throws Exception {
		// Clearing the host's meta-data makes the market code fall back to its default.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
		started();
		assertEquals("myapk", ((AppBean) stored(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.APP_INFO_FILE_NAME)).getMarketCode());
	}

	private FirstDialog vipDialog(MainActivity launcher) throws Exception {
		// The previous dialog is remembered so the wait can tell when the new VIP dialog is
		// showing.
		final Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(launcher).clickMenuItem(3);
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return inLatestDialog(FirstDialog.class);
	}

	@Test
	public void vipCostsEightyPointsOrOpensTheWall() throws Exception {
		MainActivity launcher = started();
		String imei = imei();
		SharedPreferences prefs = app.getSharedPreferences("canread", Context.MODE_PRIVATE);
		AdServer.setScore(imei, 100);
		FirstDialog vip = vipDialog(launcher);
		// 100 points covers the 80-point cost, so VIP is granted and the server score drops to 20.
		assertTrue(vip.descTextView.getText().toString().startsWith("当前积分是：100,"));
		vip.getVipBtn.performClick();
		waitFor(() -> "恭喜，开通VIP成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(prefs.getBoolean("alreadygevip", false));
		assertEquals(20, AdServer.score(imei));

		AdServer.setScore(imei, 90);
		vip = vipDialog(launcher);
		int asked = AdServer.requestsTo("getAppOfferScore.do").size();
		vip.getVipBtn.performClick();
		long end = System.currentTimeMillis() + 10000;
		// Waits until the score request has gone out and the main looper has work queued. The
		// server is then stopped, so the spend that 90 points would allow fails and VIP stays off.
		while (AdServer.requestsTo("getAppOfferScore.do").size() == asked || shadowOf(Looper.getMainLooper()).isIdle()) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		Thread.sleep(200);
		AdServer.stop();
		waitFor(() -> "积分消费失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!prefs.getBoolean("alreadygevip", true));
		AdServer.start();

		// 50 points is under 80, so the refusal toast appears at once. The dialog's other button
		// then opens the wall.
		AdServer.setScore(imei, 50);
		vip = vipDialog(launcher);
		vip.getVipBtn.performClick();
		assertEquals("积分不足，先赚积分吧!", ShadowToast.getTextOfLatestToast());
		vip.getAdBtn.performClick();
		assertEquals(ShowView.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pointsAreReadAndSpentOnlyWhenCovered() throws Exception {
		started();
		String imei = imei();
		AdServer.setScore(imei, 50);
		AppOfferConnect connect = AppOfferConnect.getInstance(app);
		final List<String> answers = new CopyOnWriteArrayList<String>();
		RequestHttpResult result = new RequestHttpResult() {
			@Override
			public void sucess(String json) {
				answers.add(json);
			}

			@Override
			public void defeate(String json) {
				answers.add("defeate");
			}
		};
		// getPoints reports the server score as the success string.
		connect.getPoints(result);
		waitFor(() -> answers.size() == 1);
		assertEquals("50", answers.get(0));

		// Spending 30 of 50 succeeds and leaves 20.
		connect.spendScore(30, result);
		waitFor(() -> answers.size() == 2);
		assertEquals(20, AdServer.score(imei));

		int asked = AdServer.requestsTo("getAppOfferScore.do").size();
		// Spending 100 of 20 reads the score but sends no spend request and calls no callback, so
		// answers stays at two.
		connect.spendScore(100, result);
		waitFor(() -> AdServer.requestsTo("getAppOfferScore.do").size() > asked);
		// The main looper is idled repeatedly for about a second, so a late callback would have
		// had time to arrive.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(1, AdServer.requestsTo("spendAppOfferScore.do").size());
		assertEquals(2, answers.size());
		assertEquals(20, AdServer.score(imei));
		// Waits for the threads named getPoints and spendScore to finish, so none runs on into the
		// next test.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getName().equals("getPoints") || thread.getName().equals("spendScore")));
	}
}
