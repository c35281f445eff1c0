package com.galrania.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrania.core.services.DSManager;
import com.galrania.sdk.AppConfigFactory;
import com.galrania.sdk.push.rpc.PushSocketTemplate;

public class NetConnectionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A heartbeat is sent only after an application has been registered and while the network
		// is available.
		Context app = AppConfigFactory.getInstance().getApplication();
		if (app != null && DSManager.getDeviceService().isNetworkAvailable()) {
			PushSocketTemplate.getInstance().sendHeart();
		}
	}

}
