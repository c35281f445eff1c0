/*
 * HTTP command that sets the daily push window; from and to are HHmm strings, e.g. "2200" and
 * "0730", stored under body.from and body.to.
 */
package com.galrania.sdk.push.rpc.http;

import com.galrania.sdk.core.GalraNiaHandler;

/**
 * 设置推送时段(HHmm)
 */
public class PushSpanSetting extends PushHttpCommand {

	public PushSpanSetting(String from, String to, GalraNiaHandler handler) {
		super("ws/push/setSpan", handler);
		params.put("body.from", from);
		params.put("body.to", to);
	}

}
