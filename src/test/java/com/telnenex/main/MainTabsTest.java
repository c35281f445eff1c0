package com.telnenex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.telnenex.App;
import com.telnenex.R;
import com.telnenex.data.DataCenter;
import com.telnenex.exploring.SearchActivity;
import com.telnenex.talent.TalentCategoryActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import stub.platform.PlatformStandIn;

/** The main screen's four tabs: titles, right buttons and the new-marks GetCount's numbers set. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Test
	public void tabsShowTheirTitlesButtonsAndNewMarks() throws Exception {
		Activity main = App.login();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		App.until(() -> mark(tabs, 3) == View.VISIBLE);
		assertEquals(View.VISIBLE, mark(tabs, 1));
		assertEquals(View.VISIBLE, mark(tabs, 2));
		tab(main, tabs, 0, "我的学习", View.INVISIBLE);

		tab(main, tabs, 1, "能力提升", View.VISIBLE);
		assertEquals(View.GONE, mark(tabs, 1));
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

		// a plan gains an item while tab 3 shows: tab 1's mark stays until tab 1 is seen
		Field store = PlatformStandIn.class.getDeclaredField("store");
		store.setAccessible(true);
		((JSONObject) store.get(null)).getJSONArray("plans").getJSONObject(1).getJSONArray("knowledge").put("5");
		tab(again, tabs2, 2, "探索发现", View.VISIBLE);
		refresh(again);
		refresh(again);
		assertEquals(View.VISIBLE, mark(tabs2, 0));
		tab(again, tabs2, 0, "我的学习", View.INVISIBLE);
		tab(again, tabs2, 2, "探索发现", View.VISIBLE);
		refresh(again);
		assertEquals(View.GONE, mark(tabs2, 0));
	}

	/** The screen goes off and on: the main screen asks for the counts again; waits for them. */
	private static void refresh(Activity main) {
		List<Object> flags = new ArrayList<Object>();
		Observer observer = (observable, flag) -> flags.add(flag);
		DataCenter.getInstance().addObserver(observer);
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnResume(main);
		App.until(() -> flags.contains(DataCenter.flag.GET_COUNT_SUCCESS));
		DataCenter.getInstance().deleteObserver(observer);
	}

	private static void tab(Activity main, FragmentTabHost tabs, int index, String title, int rightButton) {
		tabs.getTabWidget().getChildTabViewAt(index).performClick();
		assertEquals(title, ((TextView) main.findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals(rightButton, main.findViewById(R.id.actionbar_right_button).getVisibility());
	}

	private static int mark(FragmentTabHost tabs, int index) {
		return tabs.getTabWidget().getChildTabViewAt(index).findViewById(R.id.tab_count).getVisibility();
	}
}
