/*
 * Static device helpers: a device identifier with fallbacks, checks for network connectivity, and
 * a colour selector drawable for pressed or selected states.
 */
package done.otnqp.bdicfe27143.bed360.offer.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class BaseTools {

	/**
	 * Get IMEI; if it is missing, the phone number, else the mac_address, else a random UUID
	 */
	public static String getIMEI(Context context) {
		// IMEI设备ID，使用RTelephonyManager来读取手机的标识符。IMEI码是手机的唯一标识码。
		String IMEI;
		try {
			// Telephony failures, such as a missing phone-state permission, are swallowed here so
			// the Wi-Fi fallback still runs.
			try {

				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {

					IMEI = tm.getDeviceId();
					if ((IMEI != null) && (IMEI.length() > 0)) {
						return IMEI;
					} else {
						IMEI = tm.getLine1Number();// 电话号码(手机号)
						// A phone number is used only when it is exactly 11 characters; any other
						// length falls through to the MAC address.
						if (IMEI != null && IMEI.length() == 11) {
							return IMEI;
						}
					}
				}
			} catch (Exception e) {
				// 此方法可能始终返回空字符串。
				// 例如在某些CDMA电话，没有用户识别模块SIM卡。您还需要为READ_PHONE_STATE权限.
			}
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wm.getConnectionInfo();
			// Removes the colons from the MAC address, so "aa:bb:cc:dd:ee:ff" gives
			// "macaabbccddeeff". Any exception in this branch, including a null address, ends in a
			// random UUID, which differs on every call.
			IMEI = "mac" + wifiInfo.getMacAddress().replaceAll(":", "");
		} catch (Exception e) {
			IMEI = UUID.randomUUID().toString();
		}
		return IMEI;
	}

	/**
	 * 判断是否连上网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkNet(Context context) {
		// True if either check passes: an active network that is available, or Wi-Fi associated
		// with a network.
		if (isConnectInternet(context) || isConnectWifi(context)) {
			// 网络可用
			return true;
		} else {
			// 网络不可用
			return false;
		}
	}

	/**
	 * 判断是否已经联网
	 * 
	 * 
	 * @param context
	 * @return 布尔值
	 */
	public static boolean isConnectInternet(Context context) {
		ConnectivityManager coMana = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = coMana.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 判断是否已经连接WIFI
	 * 
	 * 
	 * @param context
	 * @return 布尔值
	 */
	public static boolean isConnectWifi(Context context) {
		WifiManager mWifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (mWifi != null && mWifi.isWifiEnabled()) {
			if (mWifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED
					&& mWifi.getConnectionInfo() != null && mWifi.getConnectionInfo().getNetworkId() != -1) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	public static StateListDrawable getSelectorColor(Context context,
			String colorN, String colorS) {
		StateListDrawable bg = new StateListDrawable();
		Drawable normal = new ColorDrawable(Color.parseColor(colorN));
		Drawable pressed = new ColorDrawable(Color.parseColor(colorS));
		// StateListDrawable uses the first entry whose states match, so the empty set must come
		// last to act as the default. Color.parseColor throws IllegalArgumentException unless
		// colorN and colorS are colour strings such as "#ff5b5b".
		bg.addState(new int[] { android.R.attr.state_selected }, pressed);
		bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		bg.addState(new int[] {}, normal);
		return bg;
	}
}
