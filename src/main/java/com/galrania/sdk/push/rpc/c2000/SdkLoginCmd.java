/*
 * Socket command whose body registers the device. The app key and the current device token are
 * captured once, when the command is constructed, not when it is sent.
 */
package com.galrania.sdk.push.rpc.c2000;

import com.galrania.android.protocol.body.DeviceRegisterProtocol;
import com.galrania.core.services.DSManager;
import com.galrania.sdk.core.AppConstant;
import com.galrania.sdk.core.PushSimpleSocketCommand;

/**
 * 登录推送平台(注册设备)
 */
public class SdkLoginCmd extends PushSimpleSocketCommand<DeviceRegisterProtocol> {

	public SdkLoginCmd() {
		body = new DeviceRegisterProtocol();
		body.setAppkey(AppConstant.appkey);
		body.setDeviceToken(DSManager.getDeviceService().getDeviceToken());
	}

}
