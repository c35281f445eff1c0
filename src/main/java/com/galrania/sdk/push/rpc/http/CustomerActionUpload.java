/*
 * Posts user action fields to the action upload route, with each key sent under a body. prefix.
 */
package com.galrania.sdk.push.rpc.http;

import com.galrania.sdk.core.GalraNiaHandler;

import java.util.HashMap;

/**
 * 上传用户行为
 */
public class CustomerActionUpload extends PushHttpCommand {

	public CustomerActionUpload(HashMap<String, String> userAction, GalraNiaHandler handler) {
		super("ws/customer/actionUpload", handler);
		putAll(userAction);
	}

}
