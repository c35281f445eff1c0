/*
 * Drives the login screen: it refills the form from the "ceibs_login_info" preferences, validates
 * the input, starts a Login request and stores the outcome through the UpdateNotice callback.
 * onCreate must bind the views before loadLoginData and initView use them. isDoingLogin is set by
 * doLogin and cleared by resetView, and it decides what the Back key does while a request runs. On
 * success, the user fields, the plain password when remembered and a salted hash all go to the
 * same preferences file, and MainActivity opens.
 */
package com.telnenex.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.telnenex.R;
import com.telnenex.common.BaseActivity;
import com.telnenex.data.DataCenter;
import com.telnenex.data.UpdateNotice;
import com.telnenex.data.model.UserInfo;
import com.telnenex.data.rpc.model.Login;
import com.telnenex.main.MainActivity;
import com.telnenex.util.SomeUtil;
import com.galrania.core.util.LogUtil;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class LoginActivity extends BaseActivity implements UpdateNotice {

	private EditText mEnterpriseKeyEt;

	private EditText mUsernameEt;

	private EditText mPasswordEt;

	private Button mLoginBt;

	private CheckBox mRememberedCb;
	
	private View mAboutEnterpriseIv;
	
	private View mLoginingPb;
	
	private boolean isDoingLogin = false;

	/**
	 * These are keys into the "ceibs_login_info" preferences file; StartActivity reads
	 * IS_FIRST_LOGIN from the same file.
	 */
	public final static String ENTERPRISE_KEY = "enterprise_key";
	public final static String USERNAME = "username";
	public final static String USER_ID = "user_id";
	public final static String NICKNAME = "nickname";
	public final static String UPASSWORD = "password";
	public final static String SCORE = "score";
	public final static String SESSION_ID = "session_id";
	public final static String STAR_NUMBER = "star_number";
	public final static String ABILITY_COUNT = "ability_count";
	public final static String USER_IMG_DIR = "user_img";
	public final static String SERVER_BASE_PATH = "server_base_path";

	public final static String IS_REMEMBERED = "is_remembered";
	/**
	 * 密码的加盐散列，用于修改密码时校验原密码
	 */
	public final static String PASSWORD_HASH = "password_hash";
	/**
	 * 否是第一次进入系统
	 */
	public final static String IS_FIRST_LOGIN = "is_first_login";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		findViews();
		loadLoginData();
		initView();
	}

	/**
	 * 加载本地存储的登录信息
	 */
	private void loadLoginData() {

		SharedPreferences sp = getSharedPreferences("ceibs_login_info",
				Context.MODE_PRIVATE);

		mEnterpriseKeyEt.setText(sp.getString(ENTERPRISE_KEY, ""));
		mUsernameEt.setText(sp.getString(USERNAME, ""));
		// The remember box defaults to checked when nothing is stored yet.
		mRememberedCb.setChecked(sp.getBoolean(IS_REMEMBERED, true));
		// The stored password is filled in only when remembering is on and both the enterprise key
		// and the username came back non-empty.
		mPasswordEt
				.setText((mRememberedCb.isChecked() && mUsernameEt.length() >= 1 && mEnterpriseKeyEt.length() >= 1) ? 
						sp.getString("password", "") : "");

		try {
			mEnterpriseKeyEt.requestFocus();
			mEnterpriseKeyEt.setSelection(mEnterpriseKeyEt.getText().length());
		} catch (Exception e) {
			
		}
		
		LogUtil.d("ceibs.info", "enterpriseKey:"
				+ mEnterpriseKeyEt.getText().toString() + "; " + "username:"
				+ mUsernameEt.getText().toString() + "; " + "isRemembered"
				+ mRememberedCb.isChecked());
	}

	private void findViews() {
		mEnterpriseKeyEt = (EditText) findViewById(R.id.enterprise_key_et);
		mUsernameEt = (EditText) findViewById(R.id.username_et);
		mPasswordEt = (EditText) findViewById(R.id.password_et);
		mLoginBt = (Button) findViewById(R.id.login_bt);
		mRememberedCb = (CheckBox) findViewById(R.id.remembered_cb);
		mAboutEnterpriseIv = findViewById(R.id.about_enterprise_iv);
		mLoginingPb = findViewById(R.id.logining_pb);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is always consumed: while idle it moves the whole task to the background instead of
		// closing the screen, and during a login it does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			
			if (!isDoingLogin){
				moveTaskToBack(true);
			}
			
			return true;
			
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initView() {
		mAboutEnterpriseIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(LoginActivity.this, AboutEnterpriseActivity.class);
				startActivity(it);
			}
		});
		
		mLoginBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInput()) {
					doLogin();
				}
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//hideKeyBoard
		SomeUtil.hideKeyboard(this);
		// Touches that reach the activity itself, outside any view that consumes them, hide the
		// keyboard first.
		return super.onTouchEvent(event);
	}

	/**
	 * 检查输入是否合乎规范
	 * 
	 * @return
	 */
	private boolean checkInput() {

		// Fields are checked in screen order; the first empty one gets a toast and focus, and true
		// is returned only when all three hold at least one character, spaces included.
		if (mEnterpriseKeyEt.length() < 1) {
			// 企业key不能为空
			Toast.makeText(this, "请输入企业代码",
					Toast.LENGTH_SHORT).show();
			mEnterpriseKeyEt.requestFocus();
		} else if (mUsernameEt.length() < 1) {
			// 账号
			Toast.makeText(this, "请输入个人账号",
					Toast.LENGTH_SHORT).show();
			mUsernameEt.requestFocus();
		} else if (mPasswordEt.length() < 1) {

			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			mPasswordEt.requestFocus();
		} else {
			return true;
		}

		return false;
	}

	private void doLogin() {
		
		isDoingLogin = true;
		
		mLoginBt.setText("");
		
		mLoginingPb.setVisibility(View.VISIBLE);
		// The button is made both unclickable and disabled, so a second tap cannot start another
		// request before the callback.
		mLoginBt.setClickable(false);
		mLoginBt.setEnabled(false);
		
		// 执行登录操作, 向服务端发送请求
		String enterpriseKey = mEnterpriseKeyEt.getText().toString();
		String userName = mUsernameEt.getText().toString();
		String password = mPasswordEt.getText().toString();

		Login login = new Login(LoginActivity.this, enterpriseKey,
				userName, password);
		
		login.execute();
	}

	@Override
	protected void onResume() {
		// The flag is set on resume and cleared only on destroy, so it stays true while this
		// screen is paused in the background.
		DataCenter.isInLoginActivity = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		DataCenter.isInLoginActivity = false;
		super.onDestroy();
	}
	
	/**
	 * Undoes each change doLogin made to the form and also clears any leftover pressed state.
	 */
	private void resetView(){
		
		isDoingLogin = false;
		
		mLoginingPb.setVisibility(View.GONE);
		mLoginBt.setText("登录");
		mLoginBt.setClickable(true);
		mLoginBt.setEnabled(true);
		mLoginBt.setPressed(false);
	}

	@Override
	public void callback(String key, Object obj) {
		
		resetView();
		
		// obj must be a DataCenter.flag, or the cast throws; a flag other than the two handled
		// below only resets the form and writes nothing.
		DataCenter.flag flag = (DataCenter.flag) obj;
		SharedPreferences sp = getSharedPreferences("ceibs_login_info",
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sp.edit();

		if (flag == DataCenter.flag.LOGIN_FAILED) {

			// 保存企业key和用户名，以便自动填充
			editor.putString(ENTERPRISE_KEY, mEnterpriseKeyEt.getText()
					.toString());
			editor.putString(USERNAME, mUsernameEt.getText().toString());
			// On failure only the key and the username are updated, so the next visit refills
			// them.
			editor.commit();
		}
		
		if (flag == DataCenter.flag.LOGIN_SUCCESS) {
			// 保存用户信息，以便自动登录

			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// finish only asks the system to close the screen; the writes below still run in this
			// call.
			finish();
			
			LogUtil.d("ceibs.info", "登录成功，存储用户登录信息到SharedPreferences");
			UserInfo userInfo = DataCenter.userInfo;
			editor.putString(USERNAME, userInfo.getUsername());
			editor.putString(ENTERPRISE_KEY, userInfo.getEnterpriseKey());
			editor.putString(USER_ID, userInfo.getUserId());
			editor.putString(NICKNAME, userInfo.getNickname());
			editor.putInt(SCORE, userInfo.getScore());
			editor.putString(SESSION_ID, userInfo.getSession_id());
			editor.putInt(STAR_NUMBER, userInfo.getStar_number());
			editor.putInt(ABILITY_COUNT, userInfo.getAbilityCount());
			editor.putString(USER_IMG_DIR, userInfo.getUserImg_dir());
			editor.putString(SERVER_BASE_PATH,
					DataCenter.pictureServerBasePath);
			editor.putBoolean(IS_REMEMBERED, mRememberedCb.isChecked());
			// 明文密码只在记住密码时保存，用于回填；校验原密码用加盐散列
			if (mRememberedCb.isChecked()) {
				editor.putString("password", mPasswordEt.getText().toString());
			} else {
				// Unchecking the box removes any earlier plain password, so loadLoginData will
				// leave the password field empty.
				editor.remove("password");
			}
			// A null salt makes a fresh random salt on each successful login.
			editor.putString(PASSWORD_HASH, hashPassword(mPasswordEt.getText().toString(), null));
			editor.commit();
		}
	}

	/**
	 * 密码的加盐散列(PBKDF2)：salt为null时随机生成，返回"salt:散列"(Base64)
	 */
	public static String hashPassword(String password, String salt) {
		try {
			if (salt == null) {
				// A 16-byte salt encodes to 24 Base64 characters; the same string must be passed
				// back in to reproduce a hash.
				byte[] b = new byte[16];
				new SecureRandom().nextBytes(b);
				salt = Base64.encodeToString(b, Base64.NO_WRAP);
			}
			// PBKDF2 runs 10000 iterations with a 256-bit output; the 32-byte result encodes to 44
			// characters, so a fresh result is 24 + 1 + 44 = 69 characters long.
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), 10000, 256);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// A missing algorithm or a rejected key spec surfaces as an unchecked
			// IllegalStateException instead of a checked exception.
			throw new IllegalStateException(e);
		}
	}

}
