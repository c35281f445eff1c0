/*
 * Static helpers used across the app: a network check, saved-login restore and logout, push device
 * registration, keyboard hiding, time and file-size formatting, view height animations and
 * recursive file size and delete. tryToAutoLogin and logout are the two sides of one saved
 * session. The first fills DataCenter and the RPC cookie from the "ceibs_login_info" preferences.
 * The second removes the saved session id, so the next tryToAutoLogin sends the user to login. All
 * of the network and logout code reads DataCenter.context, which must already be set.
 */
package com.telnenex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;

import com.telnenex.data.DataCenter;
import com.telnenex.data.model.UserInfo;
import com.telnenex.main.MainActivity;
import com.telnenex.welcome.LoginActivity;
import com.galrania.core.rpc.RpcClientContext;
import com.galrania.core.util.LogUtil;
import com.galrania.sdk.core.MessageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SomeUtil {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) DataCenter.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and that case returns false.
		return info != null && info.isConnected();
	}

	/**
	 * 有保存的登录状态时恢复用户信息、图片服务器基路径和会话cookie，进入主界面；否则进入登录界面
	 */
	public static Class<?> tryToAutoLogin(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("ceibs_login_info",
				Context.MODE_PRIVATE);
		String sessionId = sp.getString(LoginActivity.SESSION_ID, "");
		// Either an empty session id or an explicit false for IS_REMEMBERED goes to login; the
		// flag defaults to true, so a saved session with no flag still logs in automatically.
		if (TextUtils.isEmpty(sessionId) || !sp.getBoolean(LoginActivity.IS_REMEMBERED, true)) {
			LogUtil.d("ceibs.info", "SomeUtil.tryToAutoLogin(): 没有保存的登录状态");
			return LoginActivity.class;
		}
		// Rebuilds the user from the values saved at login; a missing key falls back to an empty
		// string or 0.
		UserInfo user = new UserInfo();
		user.setEnterpriseKey(sp.getString(LoginActivity.ENTERPRISE_KEY, ""));
		user.setUsername(sp.getString(LoginActivity.USERNAME, ""));
		user.setUserId(sp.getString(LoginActivity.USER_ID, ""));
		user.setNickname(sp.getString(LoginActivity.NICKNAME, ""));
		user.setScore(sp.getInt(LoginActivity.SCORE, 0));
		user.setSession_id(sessionId);
		user.setStar_number(sp.getInt(LoginActivity.STAR_NUMBER, 0));
		user.setAbilityCount(sp.getInt(LoginActivity.ABILITY_COUNT, 0));
		user.setUserImg_dir(sp.getString(LoginActivity.USER_IMG_DIR, ""));
		DataCenter.userInfo = user;
		DataCenter.pictureServerBasePath = sp.getString(LoginActivity.SERVER_BASE_PATH, "");
		// Later RPC requests carry the saved session id as the PHPSESSID cookie, so the restored
		// session is used without a new login.
		RpcClientContext.getInstance().setCookies("PHPSESSID=" + sessionId);
		LogUtil.d("ceibs.info", "SomeUtil.tryToAutoLogin(): 使用保存的登录状态");
		return MainActivity.class;
	}

	/**
	 * 注销：清除保存的会话和该用户的数据，重新进入登录界面。失败时调用callback
	 */
	public static void logout(Handler.Callback callback) {
		LogUtil.d("ceibs.info", "SomeUtil.logout()");
		try {
			// Only the session id is removed; the other saved fields stay, but tryToAutoLogin
			// treats a missing session as logged out. commit writes synchronously before the
			// screen changes.
			DataCenter.context.getSharedPreferences("ceibs_login_info", Context.MODE_PRIVATE)
					.edit().remove(LoginActivity.SESSION_ID).commit();
			RpcClientContext.getInstance().taplinkToken.setValue("");
			DataCenter.clearUserData();
			// No new LoginActivity is started when one is already showing; NEW_TASK allows
			// starting from a context that may not be an Activity, and CLEAR_TASK drops the
			// existing back stack.
			if (!DataCenter.isInLoginActivity) {
				Intent intent = new Intent(DataCenter.context, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				DataCenter.context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure above skips the remaining steps and is reported to callback with an
			// empty Message; a successful logout never calls it.
			if (callback != null) {
				callback.handleMessage(new Message());
			}
		}
	}

	/**
	 * 向galrania推送平台注册设备
	 */
	public static void registerDevice(Context context) {
		MessageManager.getInstance().initialize(context);
	}

	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * 服务端时间（秒）格式化为显示用的时间
	 */
	public static String timeFormat(String serverTime) {
		try {
			// serverTime is in seconds, so "1" becomes 1000 ms after the epoch, shown in the
			// device's default time zone; null or non-numeric input is returned unchanged.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
					.format(new Date(Long.parseLong(serverTime) * 1000));
		} catch (Exception e) {
			return serverTime;
		}
	}

	public static long formatLong(String time) {
		// Unlike timeFormat, this throws NumberFormatException on null or non-numeric input.
		return Long.parseLong(time);
	}

	/**
	 * 展开动画
	 */
	public static void expand(final View v) {
		// Measures at the parent's exact width with unbounded height to learn the full open
		// height; the parent must already be laid out, or its width is 0.
		v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = v.getMeasuredHeight();
		v.getLayoutParams().height = 1;
		v.setVisibility(View.VISIBLE);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Height grows linearly over 200 ms, e.g. a 300 px target is 150 px at 0.5; at the
				// end WRAP_CONTENT lets the view follow later content changes.
				v.getLayoutParams().height = interpolatedTime == 1
						? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
				v.requestLayout();
			}
		};
		a.setDuration(200);
		v.startAnimation(a);
	}

	/**
	 * 折叠动画
	 */
	public static void collapse(final View v) {
		// Uses the last measured height, so the view must have been measured; expand sets its own
		// height, so it still works after this leaves the view GONE.
		final int initialHeight = v.getMeasuredHeight();
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					// For example, an initial height of 300 at 0.25 gives 300 - 75 = 225.
					v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}
		};
		a.setDuration(200);
		v.startAnimation(a);
	}

	public static long getDirSize(File dir) {
		// A plain file gives its own length; a missing or unreadable directory, where listFiles is
		// null, counts as 0.
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getDirSize(f);
			}
		}
		return size;
	}

	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Uses the largest unit the size reaches, with two decimals in the default locale's
		// format, e.g. 1023 gives "1023B" and 1536 gives "1.50KB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	public static void deleteFile(File file) {
		// Deletes the children first because File.delete fails on a non-empty directory; failed
		// deletes are ignored.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFile(f);
			}
		}
		file.delete();
	}

	/**
	 * 调试用：输出对象的所有字段
	 */
	public static void outputFields(Object o, String tag) {
		// Lists only the fields declared by the object's own class, not inherited ones; a field
		// that cannot be read prints a stack trace and the loop goes on.
		for (Field f : o.getClass().getDeclaredFields()) {
			try {
				f.setAccessible(true);
				LogUtil.d(tag, f.getName() + ": " + f.get(o));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
