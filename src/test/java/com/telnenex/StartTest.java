package com.telnenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.telnenex.welcome.GuideActivity;
import com.telnenex.welcome.LoginActivity;
import com.telnenex.welcome.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher's splash runs its 2 s and leads to the guide on a first run; a fling on the guide's last
 * page leaves it; a later run with no saved session leads to the login screen. Each screen is saved under
 * target/screens/ and its texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void splashLeadsToGuideThenLogin() {
		Activity splash = App.launch();
		assertTrue(splash instanceof StartActivity);
		App.show(splash, "1-splash");
		// 1900 ms falls short of the splash's 2 s, so nothing has started yet; 200 ms more passes
		// it.
		App.idle(1900);
		assertNull(App.next());
		App.idle(200);

		Activity guide = App.next();
		assertTrue(guide instanceof GuideActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.welcome_view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		App.show(guide, "2-guide");
		// A fling on the first page only turns the page, so no screen starts.
		fling(guide);
		assertNull(App.next());
		pager.setCurrentItem(2);
		fling(guide);
		Activity login = App.next();
		assertTrue(login instanceof LoginActivity);
		assertTrue(guide.isFinishing());
		App.show(login, "3-login");

		// a later run, with no saved session
		App.launch();
		// The first run has already passed, so this launch must lead to login, not the guide.
		App.idle(2100);
		assertTrue(App.next() instanceof LoginActivity);
	}

	private static void fling(Activity activity) {
		long t = SystemClock.uptimeMillis();
		// A 390 px leftward swipe in 30 ms, from x 400 to x 10.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 300, 0));
	}
}
