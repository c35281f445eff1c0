/*
 * Lets the user type feedback and send it with the action-bar right button, which starts a
 * CommitFeedback request. The result returns as a DataCenter flag to update, which this activity
 * receives only while resumed. The button is disabled while a request is pending and enabled again
 * on either result; success also shows a toast and leaves the screen.
 */
package com.telnenex.personal.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenex.R;
import com.telnenex.common.BaseActionBarActivity;
import com.telnenex.data.DataCenter;
import com.telnenex.data.rpc.model.CommitFeedback;

import java.util.Observable;
import java.util.Observer;

public class FeedbackActivity extends BaseActionBarActivity implements Observer{

	private ImageButton button_back;
	private TextView title;
	private ImageButton button_right;
	private EditText text_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_feedback);
		findViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DataCenter.getInstance().addObserver(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		DataCenter.getInstance().deleteObserver(this);
	}
	
	private void findViews(){
		button_back = (ImageButton) findViewById(R.id.actionbar_left_button);
		title = (TextView) findViewById(R.id.actionbar_title);
		button_right = (ImageButton) findViewById(R.id.actionbar_right_button);
		text_feedback = (EditText) findViewById(R.id.personal_feedback_text);
		button_back.setVisibility(View.VISIBLE);
		title.setText("反馈意见");
		button_right.setImageResource(R.drawable.personal_center_13);
		button_right.setVisibility(View.VISIBLE);
		button_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabling the button before execute blocks a second submit; it stays disabled
				// until update receives a success or failure flag.
				button_right.setClickable(false);
				button_right.setEnabled(false);
				// The text is sent as typed; an empty field is not checked here.
				String feedback_content = text_feedback.getText().toString();
				new CommitFeedback(feedback_content).execute();
			}
		});
	}

	@Override
	public void update(Observable observable, Object data) {
		// Both flags re-enable the button; only success shows a toast and goes back, so after a
		// failure the typed text stays for a retry.
		DataCenter.flag flag = (DataCenter.flag) data;
		if (flag == DataCenter.flag.COMMIT_FEEDBACK_SUCCESS) {
			button_right.setClickable(true);
			button_right.setEnabled(true);
			Toast.makeText(FeedbackActivity.this, "反馈成功！", Toast.LENGTH_SHORT).show();
			onBackPressed();
		}
		if (flag == DataCenter.flag.COMMIT_FEEDBACK_FAILED) {
			button_right.setClickable(true);
			button_right.setEnabled(true);
		}
	}
}
