package com.galrania.sdk.push.rpc.http;

import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.command.NoCacheBaseCommand;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.services.DSManager;
import com.galrania.sdk.core.AppConstant;
import com.galrania.sdk.core.GalraNiaHandler;

import java.util.HashMap;

/**
 * 上传设备信息
 */
public class DeviceInfoUpload extends NoCacheBaseCommand {

	private HashMap<String, String> deviceInfo;

	private GalraNiaHandler handler;

	public DeviceInfoUpload(HashMap<String, String> deviceInfo, GalraNiaHandler handler) {
		this.deviceInfo = deviceInfo;
		this.handler = handler;
	}

	@Override
	public Result go() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("header.appKey", AppConstant.appkey);
		params.put("body.deviceToken", DSManager.getDeviceService().getDeviceToken());
		for (String key : deviceInfo.keySet()) {
			params.put("body." + key, deviceInfo.get(key));
		}
		return new HttpTemplate().postForForm(AppConstant.galraniaWeb + "ws/device/upload", params);
	}

	@Override
	public void yes(Result result) {
		if (handler != null) {
			handler.success(String.valueOf(result.object));
		}
	}

	@Override
	public void no(Result result) {
		if (handler != null) {
			handler.fail(result.message);
		}
	}

}
