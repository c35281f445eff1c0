/*
 * Shows a static about screen: it inflates the about_ceibs layout, sets the action-bar title and
 * shows the left back button, and it holds no state.
 */
package com.telnenex.personal.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnenex.R;
import com.telnenex.common.BaseActionBarActivity;

public class AboutCeibsActivity extends BaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_ceibs);
		((TextView) findViewById(R.id.actionbar_title)).setText("关于");
		findViewById(R.id.actionbar_left_button).setVisibility(
				View.VISIBLE);
	}

}
