package com.galrania.sdk.push.rpc.http;

import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.command.NoCacheBaseCommand;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.services.DSManager;
import com.galrania.sdk.core.AppConstant;
import com.galrania.sdk.core.GalraNiaHandler;

import java.util.HashMap;

/**
 * 上传用户行为
 */
public class CustomerActionUpload extends NoCacheBaseCommand {

	private HashMap<String, String> userAction;

	private GalraNiaHandler handler;

	public CustomerActionUpload(HashMap<String, String> userAction, GalraNiaHandler handler) {
		this.userAction = userAction;
		this.handler = handler;
	}

	@Override
	public Result go() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("header.appKey", AppConstant.appkey);
		params.put("body.deviceToken", DSManager.getDeviceService().getDeviceToken());
		for (String key : userAction.keySet()) {
			params.put("body." + key, userAction.get(key));
		}
		return new HttpTemplate().postForForm(AppConstant.galraniaWeb + "ws/customer/actionUpload", params);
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
