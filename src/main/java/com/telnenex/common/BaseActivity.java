/*
 * Base activity that publishes the application context to DataCenter and reports every resume and
 * pause to the analytics agent, for each subclass.
 */
package com.telnenex.common;

import android.app.Activity;
import android.os.Bundle;

import com.telnenex.data.DataCenter;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context, not the activity, so the static field does not keep this
		// activity alive.
		DataCenter.context = getApplicationContext();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
