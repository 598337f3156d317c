package mmddt.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Logging, device values and system settings screens for the game shell.
 */
public class MMDDTUtils {

	/** Values of checkNetworkState. */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	public static void LOGInfo(String tag, String message) {
		Log.i(tag, message);
	}

	public static void LOGE(String tag, String message) {
		Log.e(tag, message);
	}

	/** The device id, or "" where the platform has none or refuses it. */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			LOGE("mmddt", "getIMEI: " + e.getMessage());
			return "";
		}
	}

	/** The Wi-Fi MAC address, or "" where the platform has none or refuses it. */
	public static String getMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			LOGE("mmddt", "getMacAddress: " + e.getMessage());
			return "";
		}
	}

	public void openWIFISetting(Context context) {
		context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

	public void openWirelessSetting(Context context) {
		context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/** NETWORK_NONE, NETWORK_WIFI or NETWORK_MOBILE for the active connection. */
	public int checkNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI
				: NETWORK_MOBILE;
	}

	/** The maker, model and OS version, for example "Google Pixel 8 Android 15". */
	public String checkDevice() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android "
				+ Build.VERSION.RELEASE;
	}
}
