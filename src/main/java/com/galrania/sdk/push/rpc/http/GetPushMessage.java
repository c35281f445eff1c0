package com.galrania.sdk.push.rpc.http;

import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.command.NoCacheBaseCommand;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.services.DSManager;
import com.galrania.sdk.core.AppConstant;
import com.galrania.sdk.core.GalraNiaHandler;

import java.util.HashMap;

/**
 * 获取推送消息详情，成功时返回整个响应json
 */
public class GetPushMessage extends NoCacheBaseCommand {

	private String pushMessageId;

	private GalraNiaHandler handler;

	public GetPushMessage(String pushMessageId, GalraNiaHandler handler) {
		this.pushMessageId = pushMessageId;
		this.handler = handler;
	}

	@Override
	public Result go() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("header.appKey", AppConstant.appkey);
		params.put("body.deviceToken", DSManager.getDeviceService().getDeviceToken());
		params.put("body.pushMessageId", pushMessageId);
		return new HttpTemplate().postForForm(AppConstant.galraniaWeb + "ws/push/getMessage", params);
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
