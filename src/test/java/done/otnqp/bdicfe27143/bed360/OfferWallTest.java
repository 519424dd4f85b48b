package done.otnqp.bdicfe27143.bed360;

import static done.otnqp.bdicfe27143.bed360.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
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
import done.otnqp.bdicfe27143.bed360.offer.view.OfferListItemView;
import done.otnqp.bdicfe27143.bed360.offer.view.OfferWallLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The offer wall SDK, started from the launcher as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final TelephonyManager phone = app.getSystemService(TelephonyManager.class);

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	private static Object stored(String parent, String name) {
		return AppConfig.getObjectFromFile(parent, name);
	}

	@SuppressWarnings("unchecked")
	private static List<OfferAdBean> cachedOffers() {
		return (List<OfferAdBean>) stored(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.ADLIST_FILE＿NAME);
	}

	/** A view under root that shows exactly this text, or null. */
	static TextView findText(View root, String text) {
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
		waitFor(() -> cachedOffers() != null && new File(AppConfig.THEME_BASE_PATH, "gen/back.png").exists());
		return launcher;
	}

	private OfferWallLayout openWall(MainActivity launcher) {
		shadowOf(launcher).clickMenuItem(1);
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ShowView.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ShowView.class, intent).setup().get().offerView;
	}

	@Before
	public void device() throws Exception {
		AdServer.start();
		AdServer.requests.clear();
		TestSupport.mountSd();
		delete(new File(FileUtile.SD_PATH));
		OfferListItemView.downloadingPNList = null;
		shadowOf(phone).setLine1Number("13800138000");
		shadowOf(phone).setSimOperatorName("中国移动");
	}

	@After
	public void server() throws Exception {
		AdServer.start();
	}

	@Test
	public void initSavesDeviceAppThemeOffersAndUnzipsTheTheme() throws Exception {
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
		assertEquals(8, ((List<?>) stored(AppConfig.THEME_PARENT_FILE_NAME, AppConfig.THEME_COLOR_LIST_FILE_NAME)).size());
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
		AdServer.setScore(((DeviceBean) stored(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
				AppConfig.DEV_INFO_FILE_NAME)).getImei(), 120);
		final OfferWallLayout wall = openWall(launcher);
		assertNotNull(findText(wall, "精品应用"));
		waitFor(() -> wall.scoreTextView.getText().toString().equals("120"));
		ListView list = wall.adListView;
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
		new File(AppConfig.BASE_PATH + "/" + AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME + "/" + AppConfig.ADLIST_FILE＿NAME).delete();
		int fetched = AdServer.requestsTo("getOfferAds.do").size();
		final OfferWallLayout wall = openWall(launcher);
		waitFor(() -> wall.adListView.getAdapter() != null && wall.adListView.getVisibility() == View.VISIBLE);
		assertEquals(3, wall.adListView.getAdapter().getCount());
		assertEquals(fetched + 1, AdServer.requestsTo("getOfferAds.do").size());

		String offers = AppConfig.tempUrl;
		try {
			new File(AppConfig.BASE_PATH + "/" + AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME + "/" + AppConfig.ADLIST_FILE＿NAME).delete();
			AppConfig.tempUrl = "http://" + AppConfig.BASE_URL + "/android/none.do";
			openWall(launcher);
			waitFor(() -> "暂无积分墙展示".equals(ShadowToast.getTextOfLatestToast()));
			AdServer.stop();
			openWall(launcher);
			waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			AppConfig.tempUrl = offers;
		}

		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		app.getSystemService(WifiManager.class).setWifiEnabled(false);
		shadowOf(launcher).clickMenuItem(1);
		assertEquals("设备没有联网", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deviceWithoutNumberOrOperatorIsRefused() throws Exception {
		shadowOf(phone).setLine1Number(null);
		shadowOf(phone).setSimOperatorName("");
		MainActivity launcher = TestSupport.launcher();
		shadowOf(launcher).clickMenuItem(1);
		assertEquals("设备不合法", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(launcher).getNextStartedActivity());
	}
}
