/*
 * Socket template for the push channel. Incoming frames are decoded into PushMessageResponse and
 * handed to a ReceiveHandler, and a caught channel exception triggers a fresh SDK login. Before
 * connecting it makes sure a host and port are known. When either is missing it registers the
 * device over HTTP and takes the address from the reply, storing it both in AppConstant and in the
 * socket context, so later calls find it set and skip the lookup.
 */
package com.galrania.sdk.core;

import android.text.TextUtils;

import com.galrania.android.protocol.ConvertUtil;
import com.galrania.android.protocol.PushMessageResponse;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.rpc.socket.IMessageResponse;
import com.galrania.core.rpc.socket.SocketConfigContext;
import com.galrania.core.rpc.socket.SocketTemplate;
import com.galrania.core.rpc.socket.channel.ChannelContext;
import com.galrania.core.services.DSManager;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;
import com.galrania.sdk.push.rpc.c2000.SdkLoginCmd;
import com.galrania.sdk.push.rpc.http.body.HttpResponseBody;

import java.util.HashMap;

public class PNSocketTemplate extends SocketTemplate {
	public PNSocketTemplate(SocketConfigContext scontext) {
		super(scontext, new ReceiveHandler());
	}

	@Override
	public void exceptionCaught(ChannelContext ctx, Exception e) {
		// After the base class handles the exception, a new login command is run so the session is
		// set up again.
		super.exceptionCaught(ctx, e);
		new SdkLoginCmd().execute();
	}

	@Override
	protected boolean connectBefore() {
		// The address counts as missing when the port is zero or negative or the host is null or
		// empty; only then is the HTTP registration done.
		if (scontext.getPort() <= 0 || TextUtils.isEmpty(scontext.getHost())) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("header.appKey", AppConstant.appkey);
			params.put("body.deviceId", DSManager.getDeviceService()
					.getDeviceToken());
			params.put("body.deviceToken", DSManager.getDeviceService()
					.getDeviceToken());
			params.put("body.Terminal", DSManager.getDeviceService()
					.getDeviceInfo().getTerminal());
			params.put("body.deviceType", "Android");
			params.put("body.Brand", DSManager.getDeviceService()
					.getDeviceInfo().getBrand());
			params.put("body.Mode", DSManager.getDeviceService().getDeviceInfo()
					.getModel());
			params.put("body.Resolution", DSManager.getDeviceService()
					.getDeviceInfo().getResolution());
			params.put("body.netWorkType", DSManager.getDeviceService()
					.getDeviceInfo().getNetType());
			params.put("body.Operator", DSManager.getDeviceService()
					.getDeviceInfo().getOperator());
			params.put("body.phoneNumber", DSManager.getDeviceService()
					.getDeviceInfo().getPhoneNumber());
			params.put("body.cpuSerial", DSManager.getDeviceService()
					.getDeviceInfo().getCpu());
			String url = AppConstant.galraniaWeb + "ws/device/add";

			// The reply is read as JSON whose body carries the push server's ip and port.
			Result result = new HttpTemplate().postForForm(url, params);
			// Any failure while parsing or reading the reply lands in the empty catch and makes
			// the method return false.
			try {
				HttpResponseBody response = JsonUtil
						.jsonToObject(result.object.toString(),
								HttpResponseBody.class);
				AppConstant.pushPort = response.getBody().getPort();
				AppConstant.pushHost = response.getBody().getIp();

				scontext.setPort(AppConstant.pushPort);
				scontext.setHost(AppConstant.pushHost);
				LogUtil.d("HTTP GET CONNECTION ADDRESS", result.object.toString());
				return true;
			} catch (Exception e) {

			}
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected IMessageResponse convert(byte[] response) {
		// The whole received array, from offset 0 to its full length, is passed to ConvertUtil.
		return new PushMessageResponse(ConvertUtil.getObjectBytes(response, 0,
				response.length));
	}

}
