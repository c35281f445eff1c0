/*
 * Exercises the login screen with empty fields, refused accounts and a good login. It then
 * relaunches from the launcher intent, first with the session valid and then after StandIns.reset
 * has reloaded the server data. Finally it logs in with remember unchecked to see what is kept.
 */
package com.telnenex.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telnenex.App;
import com.telnenex.R;
import com.telnenex.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StandIns;
import stub.platform.PlatformStandIn;

/** Logging in, and a later start with the saved session: valid, or answered 403 and logged out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void emptyFieldsWrongPasswordAndExpiredPlatformAreRefusedRightOneOpensMain() {
		Activity login = App.loginScreen();
		EditText ent = (EditText) login.findViewById(R.id.enterprise_key_et);
		EditText account = (EditText) login.findViewById(R.id.username_et);
		EditText password = (EditText) login.findViewById(R.id.password_et);
		// Fields are checked in order: each refusal shows its toast and focuses the first empty
		// field, and filling that field moves the refusal to the next one.
		refused(login, "请输入企业代码", ent);
		ent.setText("ceibs");
		refused(login, "请输入个人账号", account);
		account.setText("zhangsan");
		refused(login, "请输入密码", password);

		assertTrue(App.login("ceibs", "zhangsan", "1234") instanceof LoginActivity);
		assertEquals("账号密码错误！", ShadowToast.getTextOfLatestToast());
		assertTrue(App.login("oldco", "wangwu", "12345678") instanceof LoginActivity);
		assertEquals("平台已过期!", ShadowToast.getTextOfLatestToast());
		// With this body set for user/login, even the default credentials are turned back.
		PlatformStandIn.nextBody.put("user/login", "\"账号已停用!\"");
		assertTrue(App.login() instanceof LoginActivity);

		login = App.loginScreen();
		login.findViewById(R.id.about_enterprise_iv).performClick();
		assertTrue(App.next() instanceof AboutEnterpriseActivity);

		// The same default login now reaches main, so the body set above answered one attempt
		// only.
		assertTrue(App.login() instanceof MainActivity);
	}

	@Test
	public void savedSessionStartsAtMainAndAnInvalidOneReturnsToLogin() {
		App.login();
		assertTrue(restart() instanceof MainActivity);

		// Reloading the stores drops the saved session: the app still starts at main, and then the
		// invalid session sends it back to login.
		StandIns.reset();
		assertTrue(restart() instanceof MainActivity);
		App.until(() -> shadowOf(App.app()).peekNextStartedActivity() != null);
		Activity login = App.next();
		assertTrue(login instanceof LoginActivity);
		assertTrue(ShadowToast.showedToast("登录状态已失效，请重新登录"));
		// The remembered password is filled back in on the login screen.
		assertEquals("12345678", ((EditText) login.findViewById(R.id.password_et)).getText().toString());
	}

	@Test
	public void withoutRememberThePasswordIsNeitherKeptNorRefilled() {
		Activity login = App.loginScreen();
		((CheckBox) login.findViewById(R.id.remembered_cb)).setChecked(false);
		((EditText) login.findViewById(R.id.enterprise_key_et)).setText("ceibs");
		((EditText) login.findViewById(R.id.username_et)).setText("zhangsan");
		((EditText) login.findViewById(R.id.password_et)).setText("12345678");
		login.findViewById(R.id.login_bt).performClick();
		App.until(() -> login.findViewById(R.id.login_bt).isEnabled());
		assertTrue(App.next() instanceof MainActivity);
		// With remember unchecked, no saved login value equals the password.
		assertFalse(App.app().getSharedPreferences("ceibs_login_info", 0).getAll().containsValue("12345678"));

		Activity later = App.loginScreen();
		assertEquals("zhangsan", ((EditText) later.findViewById(R.id.username_et)).getText().toString());
		// The account is refilled, but the password field stays empty.
		assertEquals("", ((EditText) later.findViewById(R.id.password_et)).getText().toString());
	}

	/**
	 * Clicks login with the fields as they are, and expects the given toast with focus on the
	 * given field.
	 */
	private static void refused(Activity login, String toast, EditText focused) {
		login.findViewById(R.id.login_bt).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertTrue(focused.isFocused());
	}

	/** A later start of the app, the stand-in's store kept. */
	private static Activity restart() {
		App.open(App.app().getPackageManager().getLaunchIntentForPackage(App.app().getPackageName()));
		App.idle(2000);
		return App.next();
	}
}
