/*
 * Static lookups of device state through Android system services: storage, screen size class and
 * pixels, identifiers, phone number, carrier and network type. Each call asks the service again
 * with no caching, so results can change between calls. The two network checks share one helper
 * that reads the active network from ConnectivityManager.
 */
package com.galrania.core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceUtil {

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isPad(Context ctx) {
		// Keeps only the size bits of screenLayout; the size constants rise with screen size, so
		// both LARGE and XLARGE count as a pad.
		return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int getScreenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getMacAddress(Context ctx) {
		// The Wi-Fi service is taken from the application context.
		WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getMacAddress();
	}

	/**
	 * 设备标识：ANDROID_ID
	 */
	public static String getDeviceId(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getPhoneNumber(Context ctx) {
		// Can be null or empty when the SIM does not store the number.
		return getTelephonyManager(ctx).getLine1Number();
	}

	/**
	 * 运营商名称
	 */
	public static String getProvidersName(Context ctx) {
		return getTelephonyManager(ctx).getSimOperatorName();
	}

	/**
	 * 网络类型：wifi，或移动网络的子类型名（如LTE），无网络时为空串
	 */
	public static String getNetType(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		if (info == null) {
			return "";
		}
		// Any network that is not Wi-Fi, mobile included, returns its subtype name.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
	}

	public static boolean isNetworkAvailable(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		// A network that exists but is still connecting counts as unavailable.
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetworkInfo(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which both callers check.
		return cm.getActiveNetworkInfo();
	}

	private static TelephonyManager getTelephonyManager(Context ctx) {
		return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
