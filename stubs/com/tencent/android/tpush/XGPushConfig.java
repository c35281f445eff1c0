/*
 * Stand-in for the XG (Tencent) push SDK: there is no XG service here, so the debug switch does nothing.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	public static void enableDebug(Context context, boolean debug) {
	}
}
