/*
 * Sends one push setting change as an HTTP command; the key and the boolean, as "true" or "false",
 * go into the inherited params map.
 */
package com.galrania.sdk.push.rpc.http;

import com.galrania.sdk.core.GalraNiaHandler;

/**
 * 修改推送设置
 */
public class PushSetting extends PushHttpCommand {

	public PushSetting(String pushSettingKey, boolean pushSettingValue, GalraNiaHandler handler) {
		super("ws/push/setSetting", handler);
		params.put("body.pushSettingKey", pushSettingKey);
		params.put("body.pushSettingValue", String.valueOf(pushSettingValue));
	}

}
