/*
 * Logs only in debug builds; String.valueOf turns a null message into "null".
 */
package com.galrania.core.util;

import android.util.Log;

import com.galrania.core.BuildConfig;

public class LogUtil {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
