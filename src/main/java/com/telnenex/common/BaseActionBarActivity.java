/*
 * Base activity that replaces the support action bar with a custom layout whose left button acts
 * as back. It reports resume and pause to the Umeng analytics agent and clears the DataCenter
 * login-activity flag on every resume.
 */
package com.telnenex.common;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageButton;

import com.telnenex.R;
import com.telnenex.data.DataCenter;
import com.umeng.analytics.MobclickAgent;

public class BaseActionBarActivity extends ActionBarActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom view must be set before the back button is looked up, because that button is
		// found inside the custom layout; showing only the custom view drops the default title and
		// home elements.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.common_actionbar);
		ImageButton button_back = (ImageButton) findViewById(R.id.actionbar_left_button);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		DataCenter.isInLoginActivity = false;
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
}
