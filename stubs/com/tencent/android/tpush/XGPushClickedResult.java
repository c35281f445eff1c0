/*
 * Stand-in for the XG (Tencent) push SDK: the click on a push notification, holding the notification's
 * custom content (a JSON text).
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private final String customContent;

	XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
