/*
 * Fetches push settings, sending only the common app key and device token parameters.
 */
package com.galrania.sdk.push.rpc.http;

import com.galrania.sdk.core.GalraNiaHandler;

/**
 * 获取推送设置
 */
public class GetPushSetting extends PushHttpCommand {

	public GetPushSetting(GalraNiaHandler handler) {
		super("ws/push/getSetting", handler);
	}

}
