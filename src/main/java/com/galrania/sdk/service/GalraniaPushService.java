/*
 * Service that logs in to the push platform when it is started. It stores the appkey extra in a
 * global field, creates the socket template, then runs the login command.
 */
package com.galrania.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galrania.core.util.LogUtil;
import com.galrania.sdk.core.AppConstant;
import com.galrania.sdk.push.rpc.PushSocketTemplate;
import com.galrania.sdk.push.rpc.c2000.SdkLoginCmd;

/**
 * 推送服务，由MessageManager启动(extras: appkey, packageName)，登录推送平台并保持socket连接
 */
public class GalraniaPushService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d("push", "GalraniaPushService.onStartCommand()");
		AppConstant.appkey = intent.getStringExtra("appkey");
		// socket须在ui线程中创建
		PushSocketTemplate.getInstance();
		new SdkLoginCmd().execute();
		// If the process is killed, the system restarts the service and redelivers this intent, so
		// the appkey extra is present again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; clients can only start it.
		return null;
	}

}
