/*
 * Stand-in for the XG (Tencent) push SDK. There is no XG service here: registering, unregistering and tags
 * do nothing. A notification click is the activity's intent carrying the click's custom content (a JSON
 * text) in the string extra "xg_custom_content"; onActivityStarted returns that click, or null when the
 * activity was not started by a click.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

	public static void registerPush(Context context) {
	}

	public static void registerPush(Context context, String account) {
	}

	public static void unregisterPush(Context context) {
	}

	public static void setTag(Context context, String tag) {
	}

	public static XGPushClickedResult onActivityStarted(Activity activity) {
		String content = activity.getIntent().getStringExtra("xg_custom_content");
		return content == null ? null : new XGPushClickedResult(content);
	}
}
