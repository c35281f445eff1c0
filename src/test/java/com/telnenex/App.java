package com.telnenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app as a user reaches it: the launcher, the activities each screen starts, the stand-ins. */
public class App {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the stand-ins with a fresh store, then the manifest's launcher activity, as the home screen does. */
	public static Activity launch() {
		stub.StandIns.start();
		stub.StandIns.reset();
		// The launcher is read from the manifest, so these tests follow any change to it.
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return open(intent);
	}

	/** From a first start: the splash, then the login screen (the guide is a first run's only). */
	public static Activity loginScreen() {
		// Written before the launch so the splash finds it and skips the guide.
		app().getSharedPreferences("ceibs_login_info", 0).edit().putBoolean("is_first_login", false).commit();
		launch();
		idle(2000);
		return next();
	}

	/** Logs in from the start as a user does and returns the screen that opens (MainActivity on success). */
	public static Activity login(String enterprise, String account, String password) {
		final Activity login = loginScreen();
		((EditText) login.findViewById(R.id.enterprise_key_et)).setText(enterprise);
		((EditText) login.findViewById(R.id.username_et)).setText(account);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		login.findViewById(R.id.login_bt).performClick();
		// Waits until the button is enabled again, taken here as the end of the login attempt,
		// whatever its outcome.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return login.findViewById(R.id.login_bt).isEnabled();
			}
		});
		Activity next = next();
		// A failed login starts nothing, so the login screen itself is returned.
		return next == null ? login : next;
	}

	/** Logs in as zhangsan of the stand-in's enterprise ceibs. */
	public static Activity login() {
		return login("ceibs", "zhangsan", "12345678");
	}

	/** Creates, starts and resumes the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			// The intent must name its component; getComponent() is null for an implicit one.
			Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(clazz, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the activity that was started last, or returns null when none was. */
	public static Activity next() {
		// Takes the intent off Robolectric's queue, so a second call returns the one after it, or
		// null.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		return intent == null ? null : open(intent);
	}

	/** Lets the main looper run what is due in the next ms milliseconds. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/** Waits till the background tasks started so far are done and their results are shown. */
	public static void settle() {
		// The serial executor runs one task at a time in order, so this empty task finishes only
		// after every task queued before it.
		FutureTask<Object> done = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		try {
			done.get();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		idle(10);
	}

	/** Idles the main looper until the condition holds (background tasks post their results there), at most 15 s. */
	public static void until(Callable<Boolean> condition) {
		try {
			// The condition is checked before every pass; the 20 ms sleep gives background threads
			// time between idles.
			for (long end = System.nanoTime() + 15_000_000_000L; !condition.call(); Thread.sleep(20)) {
				if (System.nanoTime() > end) throw new AssertionError("timed out waiting");
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Saves the activity's screen as target/screens/NAME.png and prints its name and visible texts. */
	public static void show(Activity activity, String name) {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("[screen] " + activity.getClass().getSimpleName() + ":" + texts);
		// A decor view that was never laid out measures 0 by 0, which createBitmap rejects, so 480
		// by 800 is used instead.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	private static void collectTexts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
		}
	}
}
