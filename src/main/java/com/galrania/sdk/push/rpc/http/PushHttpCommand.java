/*
 * Base for push platform HTTP calls. A subclass sets a route and adds body.* params; go then posts
 * them as a form together with the common header and device fields. yes and no pass the outcome to
 * the handler when one was given.
 */
package com.galrania.sdk.push.rpc.http;

import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.command.NoCacheBaseCommand;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.services.DSManager;
import com.galrania.sdk.core.AppConstant;
import com.galrania.sdk.core.GalraNiaHandler;

import java.util.HashMap;

/**
 * 推送平台的HTTP命令：以表单POST到推送平台，应答交给GalraNiaHandler
 */
public abstract class PushHttpCommand extends NoCacheBaseCommand {

	private String route;

	private GalraNiaHandler handler;

	protected HashMap<String, String> params = new HashMap<String, String>();

	protected PushHttpCommand(String route, GalraNiaHandler handler) {
		this.route = route;
		this.handler = handler;
	}

	protected void putAll(HashMap<String, String> body) {
		for (String key : body.keySet()) {
			// Prefixing each key with body. nests the caller's fields, so latitude becomes
			// body.latitude.
			params.put("body." + key, body.get(key));
		}
	}

	@Override
	public Result go() {
		// These are added at send time, so they overwrite any same-named param a subclass set, and
		// the token is read fresh on every go.
		params.put("header.appKey", AppConstant.appkey);
		params.put("body.deviceToken", DSManager.getDeviceService().getDeviceToken());
		return new HttpTemplate().postForForm(AppConstant.galraniaWeb + route, params);
	}

	@Override
	public void yes(Result result) {
		if (handler != null) {
			// String.valueOf turns a null result object into "null".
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
