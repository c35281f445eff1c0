package com.galrania.sdk.push.rpc.http;

import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.command.NoCacheBaseCommand;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.services.DSManager;
import com.galrania.sdk.core.AppConstant;
import com.galrania.sdk.core.GalraNiaHandler;

import java.util.HashMap;

/**
 * 修改推送设置
 */
public class PushSetting extends NoCacheBaseCommand {

	private String pushSettingKey;

	private boolean pushSettingValue;

	private GalraNiaHandler handler;

	public PushSetting(String pushSettingKey, boolean pushSettingValue, GalraNiaHandler handler) {
		this.pushSettingKey = pushSettingKey;
		this.pushSettingValue = pushSettingValue;
		this.handler = handler;
	}

	@Override
	public Result go() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("header.appKey", AppConstant.appkey);
		params.put("body.deviceToken", DSManager.getDeviceService().getDeviceToken());
		params.put("body.pushSettingKey", pushSettingKey);
		params.put("body.pushSettingValue", String.valueOf(pushSettingValue));
		return new HttpTemplate().postForForm(AppConstant.galraniaWeb + "ws/push/setSetting", params);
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
