/*
 * Activity that receives share results through IWXAPIEventHandler. It hands each incoming intent
 * to DataCenter.mWXApi, which calls back onResp; there a toast reports the outcome and the
 * activity closes.
 */
package com.telnenex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.telnenex.data.DataCenter;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without the API object nothing can dispatch the result, so the user sees the failure
		// message and the activity ends before handleIntent runs.
		if (DataCenter.mWXApi == null) {
			Toast.makeText(com.telnenex.wxapi.WXEntryActivity.this, "分享失败，请重试", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		DataCenter.mWXApi.handleIntent(getIntent(), com.telnenex.wxapi.WXEntryActivity.this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes getIntent return the newest intent once the activity is reused.
		setIntent(intent);
		DataCenter.mWXApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "";

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "已经分享到朋友圈";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "认证失败，请退出再试";
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			result = "分享失败，请重试";
			break;
		case -5:
			result = "您的微信版本不支持朋友圈分享";
			break;
		default:
			result = "发生未知错误，请稍候再试";
			break;
		}

		// A cancel leaves result empty, so the activity closes without a toast.
		if (!TextUtils.isEmpty(result)) {
			Toast.makeText(com.telnenex.wxapi.WXEntryActivity.this, result, Toast.LENGTH_SHORT).show();
		}
		finish();
	}

}
