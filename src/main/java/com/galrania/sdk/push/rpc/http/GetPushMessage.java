/*
 * Requests one push message by id; the id is put straight in as body.pushMessageId instead of
 * going through putAll.
 */
package com.galrania.sdk.push.rpc.http;

import com.galrania.sdk.core.GalraNiaHandler;

/**
 * 获取推送消息详情，成功时返回整个响应json
 */
public class GetPushMessage extends PushHttpCommand {

	public GetPushMessage(String pushMessageId, GalraNiaHandler handler) {
		super("ws/push/getMessage", handler);
		params.put("body.pushMessageId", pushMessageId);
	}

}
