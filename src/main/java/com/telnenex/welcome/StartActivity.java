/*
 * Shows the splash layout for two seconds, then routes the user. A first launch clears the
 * first-launch flag in the shared login preferences and opens GuideActivity; a later launch opens
 * the screen that SomeUtil.tryToAutoLogin returns. It also registers with the push service, with
 * an alias on later launches. Pressing Back during the wait sets isCanceled, and the delayed task
 * checks it and closes without routing.
 */
package com.telnenex.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.telnenex.R;
import com.telnenex.common.BaseActivity;
import com.telnenex.data.DataCenter;
import com.telnenex.data.model.UserInfo;
import com.telnenex.util.SomeUtil;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

/**
 * 启动画面
 */
public class StartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		XGPushConfig.enableDebug(this, true);
		
		setContentView(R.layout.start);

		doLogin();
	}

	private boolean isCanceled = false;
	private void doLogin() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				if (isCanceled){
					finish();
				} else {
					
					Class<?> nextClazz = null;
					
					// 是否第一次进入
					SharedPreferences sp = DataCenter.context.getSharedPreferences("ceibs_login_info", 
							Context.MODE_PRIVATE);
					
					boolean isFirstLogin = sp.getBoolean(LoginActivity.IS_FIRST_LOGIN, true);
					if (isFirstLogin){
						SharedPreferences.Editor editor = sp.edit();
						// The flag is committed before navigating, so later launches skip the
						// guide.
						editor.putBoolean(LoginActivity.IS_FIRST_LOGIN, false);
						editor.commit();
						
						nextClazz = GuideActivity.class;
						
						// 第一次登录, 注册推送
						XGPushManager.registerPush(StartActivity.this);
						
					} else {
						
						// 是否可以自动登录
						nextClazz = SomeUtil.tryToAutoLogin(StartActivity.this);
						
						// 设置别名
						UserInfo userInfo = DataCenter.userInfo;
						// The alias is the enterprise key followed by the user id, so "abc" and
						// "42" give "abc42"; it is read from DataCenter.userInfo after
						// tryToAutoLogin.
						XGPushManager.registerPush(StartActivity.this, userInfo.getEnterpriseKey() + userInfo.getUserId());
					}
					
					Intent intent = new Intent(StartActivity.this, nextClazz);
					startActivity(intent);
					finish();
				}
			}
		}, 2000);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			isCanceled = true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
