/*
 * Handles the push message response command by casting the result to the push message and
 * rebroadcasting its id inside the application's own package.
 */
package com.galrania.sdk.push.rpc;

import android.content.Context;
import android.content.Intent;

import com.galrania.android.protocol.ProtocolTable;
import com.galrania.android.protocol.body.PushMessageProtocol;
import com.galrania.core.rpc.Result;
import com.galrania.core.util.LogUtil;
import com.galrania.sdk.AppConfigFactory;
import com.galrania.sdk.core.ImResponse;

/**
 * 收到推送消息后广播给应用
 */
public class PushMessageReceive implements ImResponse {

	@Override
	public int getCommand() {
		// Ties this handler to one protocol code from ProtocolTable.
		return ProtocolTable.Protocol.P_C_RE_01.code;
	}

	@Override
	public void yes(Result result) {
		PushMessageProtocol message = (PushMessageProtocol) result.object;
		LogUtil.d("push", "PushMessageReceive.yes() " + message);
		// The log call comes before the null check, so an empty result still shows up in debug
		// logs.
		if (message == null) {
			return;
		}
		Context ctx = AppConfigFactory.getInstance().getApplication();
		Intent intent = new Intent("com.galrania.sdk.PUSH_MESSAGE");
		// Limiting the broadcast to the app's own package stops other apps from receiving it.
		intent.setPackage(ctx.getPackageName());
		intent.putExtra("pushMessageId", message.getPushMessageId());
		ctx.sendBroadcast(intent);
	}

}
