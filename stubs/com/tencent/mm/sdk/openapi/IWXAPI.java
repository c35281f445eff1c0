/*
 * Stand-in for the old WeChat SDK: the app's handle on WeChat (a plain class here, made by WXAPIFactory).
 * The stand-in WeChat is installed and supports sharing to the timeline. sendReq answers like WeChat does
 * after a share: it starts the app's <package>.wxapi.WXEntryActivity with the response (result ERR_OK) in
 * the intent, and handleIntent hands that response to the handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class IWXAPI {

	private static final String EXTRA_ERR_CODE = "wx_resp_err_code";

	private final Context context;

	IWXAPI(Context context) {
		this.context = context.getApplicationContext();
	}

	public boolean registerApp(String appId) {
		return true;
	}

	/** The WeChat version, first to support the timeline. */
	public int getWXAppSupportAPI() {
		return 0x21020001;
	}

	public boolean sendReq(BaseReq req) {
		Intent intent = new Intent();
		intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The request is ignored. Every response is ERR_OK and carries no transaction, unlike
		// WeChat's.
		intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		context.startActivity(intent);
		return true;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (!intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		handler.onResp(resp);
		return true;
	}
}
