/*
 * Receiver that initialises the message manager again whenever its broadcast arrives.
 */
package com.galrania.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrania.sdk.core.MessageManager;

/**
 * 开机后启动推送服务
 */
public class PushServiceBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The application context is passed because the receiver's own context is valid only
		// during onReceive.
		MessageManager.getInstance().initialize(context.getApplicationContext());
	}

}
