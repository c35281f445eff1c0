/*
 * Logs in and clicks through the main screen's four tabs in FragmentTabHost. For each tab it
 * checks the action bar title, the right button's visibility and the screen that button opens.
 * Each tab's mark is read as the visibility of its tab_count view. Tab 1's mark is gone once that
 * tab has been shown, and it stays gone on a later main screen opened from the same intent.
 */
package com.telnenex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.telnenex.App;
import com.telnenex.R;
import com.telnenex.exploring.SearchActivity;
import com.telnenex.talent.TalentCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's four tabs: titles, right buttons and the new-marks GetCount's numbers set. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Test
	public void tabsShowTheirTitlesButtonsAndNewMarks() {
		Activity main = App.login();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// The marks appear once the counts arrive, so the test waits for tab 3's mark before
		// checking tabs 1 and 2.
		App.until(() -> mark(tabs, 3) == View.VISIBLE);
		assertEquals(View.VISIBLE, mark(tabs, 1));
		assertEquals(View.VISIBLE, mark(tabs, 2));
		tab(main, tabs, 0, "我的学习", View.INVISIBLE);

		tab(main, tabs, 1, "能力提升", View.VISIBLE);
		assertEquals(View.GONE, mark(tabs, 1));
		// Clearing the queue makes App.next return the screen this button opens.
		shadowOf(App.app()).clearNextStartedActivities();
		main.findViewById(R.id.actionbar_right_button).performClick();
		assertTrue(App.next() instanceof TalentCategoryActivity);

		tab(main, tabs, 2, "探索发现", View.VISIBLE);
		main.findViewById(R.id.actionbar_right_button).performClick();
		assertTrue(App.next() instanceof SearchActivity);
		tab(main, tabs, 3, "个人中心", View.INVISIBLE);

		// a later main screen: the ability items were seen
		Activity again = App.open(main.getIntent());
		FragmentTabHost tabs2 = (FragmentTabHost) again.findViewById(android.R.id.tabhost);
		App.until(() -> mark(tabs2, 3) == View.VISIBLE);
		assertEquals(View.GONE, mark(tabs2, 1));
	}

	/**
	 * Clicks the tab, then reads the action bar that the tab sets up.
	 */
	private static void tab(Activity main, FragmentTabHost tabs, int index, String title, int rightButton) {
		tabs.getTabWidget().getChildTabViewAt(index).performClick();
		assertEquals(title, ((TextView) main.findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals(rightButton, main.findViewById(R.id.actionbar_right_button).getVisibility());
	}

	/**
	 * Returns VISIBLE while the tab has something new, or GONE once it has been cleared.
	 */
	private static int mark(FragmentTabHost tabs, int index) {
		return tabs.getTabWidget().getChildTabViewAt(index).findViewById(R.id.tab_count).getVisibility();
	}
}
