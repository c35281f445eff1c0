/*
 * Static entry points that each build one push request object from the caller's arguments and
 * start it with execute(). Each pair of overloads differs only in the GalraNiaHandler passed on,
 * which is null when the caller gives none. Push-time windows are checked and turned into "HHmm"
 * strings here before any request is created. Fetching a message first starts the location
 * service.
 */
package com.galrania.sdk.core;

import com.galrania.core.services.DSManager;
import com.galrania.sdk.push.rpc.http.CustomerActionUpload;
import com.galrania.sdk.push.rpc.http.DeviceInfoUpload;
import com.galrania.sdk.push.rpc.http.GetPushMessage;
import com.galrania.sdk.push.rpc.http.GetPushSetting;
import com.galrania.sdk.push.rpc.http.PushSetting;
import com.galrania.sdk.push.rpc.http.PushSpanSetting;

import java.util.HashMap;

public class GalraNiaClient {
	public static void getPushSetting() {
		GetPushSetting getPushSetting = new GetPushSetting(null);
		getPushSetting.execute();
	}

	public static void getPushSetting(GalraNiaHandler handler) {
		GetPushSetting getPushSetting = new GetPushSetting(handler);
		getPushSetting.execute();
	}

	public static void setPushSetting(String pushSettingKey,
			boolean pushSettingValue) {
		PushSetting pushSetting = new PushSetting(pushSettingKey,
				pushSettingValue, null);
		pushSetting.execute();
	}

	public static void setPushSetting(String pushSettingKey,
			boolean pushSettingValue, GalraNiaHandler handler) {
		PushSetting pushSetting = new PushSetting(pushSettingKey,
				pushSettingValue, handler);
		pushSetting.execute();
	}

	public static void getPushMessage(String pushMessageId,
			GalraNiaHandler handler) {
		
		// The location service is started and asked for a fix before the message request is built,
		// so location work begins ahead of the fetch.
		DSManager.getLocationService().start();
		DSManager.getLocationService().requestLocation();
		GetPushMessage getPushMessage = new GetPushMessage(pushMessageId, handler);
		getPushMessage.execute();
	}

	/**
	 * Returns false without sending anything when a value is out of range or the window runs
	 * backwards. A true result only means the request was started, not that the server accepted
	 * it.
	 */
	public static boolean setPushTimeSpan(int fromHour, int fromMinute,
			int toHour, int toMinute) {
		// 判断
		if (fromHour > 24 || fromHour < 0 || toHour > 24 || toHour < 0
				|| fromMinute > 60 || fromMinute < 0 || toMinute > 60
				|| toMinute < 0) {
			return false;
		}
		// Accepted ranges are 0 to 24 for hours and 0 to 60 for minutes, both inclusive. The start
		// must not come after the end: 8:30 to 7:00 fails here, 8:30 to 8:10 fails at the next
		// check, and 8:30 to 8:30 passes.
		if (fromHour > toHour) {
			return false;
		}
		if (fromHour == toHour && fromMinute > toMinute) {
			return false;
		}

		String fromStr = composeTime(fromHour, fromMinute);
		String toStr = composeTime(toHour, toMinute);

		PushSpanSetting pushSpanSetting = new PushSpanSetting(fromStr, toStr,
				null);
		pushSpanSetting.execute();
		return true;
	}

	/**
	 * Pads each part to at least two digits and joins them, so (9, 5) gives "0905" and (13, 45)
	 * gives "1345". Values with three or more digits are not cut.
	 */
	private static String composeTime(int hour, int minute) {
		String str = "";
		if (hour >= 10) {
			str += hour;
		} else {
			str += "0" + hour;
		}
		if (minute >= 10) {
			str += minute;
		} else {
			str += "0" + minute;
		}
		return str;
	}

	/**
	 * Same checks and formatting as the overload above, but the handler is handed to the request
	 * so its outcome is reported.
	 */
	public static boolean setPushTimeSpan(int fromHour, int fromMinute,
			int toHour, int toMinute, GalraNiaHandler handler) {

		// 判断
		if (fromHour > 24 || fromHour < 0 || toHour > 24 || toHour < 0
				|| fromMinute > 60 || fromMinute < 0 || toMinute > 60
				|| toMinute < 0) {
			return false;
		}
		if (fromHour > toHour) {
			return false;
		}
		if (fromHour == toHour && fromMinute > toMinute) {
			return false;
		}
		String fromStr = composeTime(fromHour, fromMinute);
		String toStr = composeTime(toHour, toMinute);
		PushSpanSetting pushSpanSetting = new PushSpanSetting(fromStr, toStr,
				handler);
		pushSpanSetting.execute();
		return true;
	}

	/**
	 * The map goes to DeviceInfoUpload as given, with no handler for the outcome.
	 */
	public static void registerDevice(HashMap<String, String> deviceInfo) {
		DeviceInfoUpload deviceInfoUpload = new DeviceInfoUpload(deviceInfo,
				null);
		deviceInfoUpload.execute();
	}

	public static void registerDevice(HashMap<String, String> deviceInfo,
			GalraNiaHandler handler) {
		DeviceInfoUpload deviceInfoUpload = new DeviceInfoUpload(deviceInfo,
				handler);
		deviceInfoUpload.execute();
	}

	public static void userActionUpload(HashMap<String, String> userAction) {
		CustomerActionUpload customerActionUpload = new CustomerActionUpload(
				userAction, null);
		customerActionUpload.execute();
	}

	public static void userActionUpload(HashMap<String, String> userAction,
			GalraNiaHandler handler) {
		CustomerActionUpload customerActionUpload = new CustomerActionUpload(
				userAction, handler);
		customerActionUpload.execute();
	}

}
