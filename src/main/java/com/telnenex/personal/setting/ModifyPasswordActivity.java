/*
 * Changes the account password. The click handler checks the original password against
 * ceibs_login_info, requires a new password of at least 8 characters entered the same twice, keeps
 * it in newPassword and sends ModifyPassword. When update sees MODIFY_PASSWORD_SUCCESS it writes a
 * new salted hash, and the plain password if remember is on, then leaves the screen. On failure it
 * only restores the button icon and hides the progress bar.
 */
package com.telnenex.personal.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenex.R;
import com.telnenex.common.BaseActionBarActivity;
import com.telnenex.data.DataCenter;
import com.telnenex.data.rpc.model.ModifyPassword;
import com.telnenex.welcome.LoginActivity;

import java.util.Observable;
import java.util.Observer;

public class ModifyPasswordActivity extends BaseActionBarActivity implements Observer{

	private ImageButton button_back;
	private TextView title;
	private EditText text_original;
	private EditText text_new;
	private EditText text_new_again;
	private ImageView image_ok;
	private ProgressBar progressBar;
	/**
	 * 等待服务端确认的新密码（静态：界面重建后回来的结果也能保存它）
	 */
	private static String newPassword;

	/**
	 * This field is set when the activity object is built, so DataCenter.context must already be
	 * assigned by then.
	 */
	private SharedPreferences sp = DataCenter.context.getSharedPreferences("ceibs_login_info",Context.MODE_PRIVATE);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_modify_password);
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
	
	private void findViews() {
		button_back = (ImageButton) findViewById(R.id.actionbar_left_button);
		title = (TextView) findViewById(R.id.actionbar_title);
		text_original = (EditText) findViewById(R.id.modify_password_original);
		text_new = (EditText) findViewById(R.id.modify_password_new);
		text_new_again = (EditText) findViewById(R.id.modify_password_new_again);
		image_ok = (ImageView) findViewById(R.id.modify_password_ok);
		progressBar = (ProgressBar) findViewById(R.id.modify_passsword_progress_bar);
		title.setText("修改密码");
		button_back.setVisibility(View.VISIBLE);
		image_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String original = text_original.getText().toString();
				String text = text_new.getText().toString();
				String text_again = text_new_again.getText().toString();
				// Checks run in this order: original password, empty, length, then match, and the
				// first failure shows its toast and stops. For example, "abc12345" with a
				// different repeat clears both new-password fields.
				if (!verifyOriginalPassword(original)) {
					Toast.makeText(ModifyPasswordActivity.this, "原密码错误，请重新输入", Toast.LENGTH_SHORT).show();
					text_original.setText("");
				} else {
					if (TextUtils.isEmpty(text)) {
						Toast.makeText(ModifyPasswordActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
					} else if (text.length() < 8) {
						Toast.makeText(ModifyPasswordActivity.this, "密码长度不少于8位", Toast.LENGTH_SHORT).show();						
					} else {
						if (!text.equals(text_again)) {
							Toast.makeText(ModifyPasswordActivity.this, "两次输入的新密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
							text_new.setText("");
							text_new_again.setText("");
						} else {
							// The icon swap and progress bar mark the request as pending, and
							// update undoes both on either result.
							image_ok.setImageResource(R.drawable.ic_login_08);
							progressBar.setVisibility(View.VISIBLE);
							newPassword = text;
							new ModifyPassword(text).execute();
						}
					}
				}
			}
		});
	}

	/**
	 * A stored hash holds the salt before its first colon; that salt and the typed password are
	 * rehashed, and equal strings mean a match. Without a hash, the typed text is compared with
	 * the stored plain password.
	 */
	private boolean verifyOriginalPassword(String password) {
		String hash = sp.getString(LoginActivity.PASSWORD_HASH, "");
		if (TextUtils.isEmpty(hash)) {
			// 旧版本只保存了明文密码
			String originalPassword = sp.getString("password", "");
			return password.equals(originalPassword);
		}
		return hash.equals(LoginActivity.hashPassword(password, hash.substring(0, hash.indexOf(':'))));
	}

	@Override
	public void update(Observable observable, Object data) {
		DataCenter.flag flag = (DataCenter.flag) data;
		if (flag == DataCenter.flag.MODIFY_PASSWORD_SUCCESS) {
			// 服务端确认后才保存新密码
			SharedPreferences.Editor editor = sp.edit();
			// The plain password is written only when the remember flag is set, and a missing flag
			// counts as set. The hash is always rewritten, with null passed as the salt argument.
			if (sp.getBoolean(LoginActivity.IS_REMEMBERED, true)) {
				editor.putString("password", newPassword);
			}
			editor.putString(LoginActivity.PASSWORD_HASH, LoginActivity.hashPassword(newPassword, null));
			editor.commit();
			image_ok.setImageResource(R.drawable.personal_center_15);
			progressBar.setVisibility(View.GONE);
			Toast.makeText(ModifyPasswordActivity.this, "修改密码成功！", Toast.LENGTH_SHORT).show();
			
			onBackPressed();
		}
		// Failure shows no message and keeps the inputs, so the user can try again.
		if (flag == DataCenter.flag.MODIFY_PASSWORD_FAILED) {
			image_ok.setImageResource(R.drawable.personal_center_15);
			progressBar.setVisibility(View.GONE);
		}
	}
}
