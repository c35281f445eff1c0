/*
 * Posts device info fields to the device upload route, with each key sent under a body. prefix.
 */
package com.galrania.sdk.push.rpc.http;

import com.galrania.sdk.core.GalraNiaHandler;

import java.util.HashMap;

/**
 * 上传设备信息
 */
public class DeviceInfoUpload extends PushHttpCommand {

	public DeviceInfoUpload(HashMap<String, String> deviceInfo, GalraNiaHandler handler) {
		super("ws/device/upload", handler);
		putAll(deviceInfo);
	}

}
