package com.galrania.sdk.push.rpc.http;

import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.command.NoCacheBaseCommand;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.services.DSManager;
import com.galrania.sdk.core.AppConstant;
import com.galrania.sdk.core.GalraNiaHandler;

import java.util.HashMap;

/**
 * 设置推送时段(HHmm)
 */
public class PushSpanSetting extends NoCacheBaseCommand {

	private String from;

	private String to;

	private GalraNiaHandler handler;

	public PushSpanSetting(String from, String to, GalraNiaHandler handler) {
		this.from = from;
		this.to = to;
		this.handler = handler;
	}

	@Override
	public Result go() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("header.appKey", AppConstant.appkey);
		params.put("body.deviceToken", DSManager.getDeviceService().getDeviceToken());
		params.put("body.from", from);
		params.put("body.to", to);
		return new HttpTemplate().postForForm(AppConstant.galraniaWeb + "ws/push/setSpan", params);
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
