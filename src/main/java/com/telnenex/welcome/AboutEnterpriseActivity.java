/*
 * Shows the enterprise-code help screen, opened from the login screen: it inflates its layout,
 * sets the action bar title and makes the left action-bar button visible.
 */
package com.telnenex.welcome;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnenex.R;
import com.telnenex.common.BaseActionBarActivity;

public class AboutEnterpriseActivity extends BaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.about_enterprise);
		((TextView)this.findViewById(R.id.actionbar_title)).setText("企业代码");
		this.findViewById(R.id.actionbar_left_button).setVisibility(View.VISIBLE);
	}
}
