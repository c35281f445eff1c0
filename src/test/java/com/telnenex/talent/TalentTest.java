/*
 * Drives the talent tab after login. The screen shown on pausing main is left to finish loading
 * and is then closed. The category picker then unchecks all three subscribed abilities and is
 * refused, rechecks two and subscribes, after which the tab's count must read 5. The app is then
 * relaunched from the launcher intent with DataCenter's talent knowledge list emptied, and it must
 * show that count again without starting any other activity. App.idle and App.until let
 * asynchronous loads and layouts finish before each assertion.
 */
package com.telnenex.talent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.telnenex.App;
import com.telnenex.R;
import com.telnenex.data.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import stub.platform.PlatformStandIn;

/** Talent: a first visit picks the abilities to subscribe to; the tab then lists their items, after a later start too. */
@RunWith(RobolectricTestRunner.class)
public class TalentTest {

	@Test
	public void subscribingReloadsTheTabWithTheNewAbilitiesItems() {
		Activity main = App.login("ceibs", "lisi", "87654321");
		PlatformStandIn.nextBody.put("ability/list", "提交成功");
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Main stays paused while the other screens cover it, and is resumed only once the picker
		// has finished.
		instrumentation.callActivityOnPause(main);
		App.idle(10);
		Activity unread = App.next();
		App.until(() -> unread.findViewById(R.id.talent_category_progress_bar).getVisibility() == View.GONE);
		unread.finish();
		instrumentation.callActivityOnPause(unread); // a finished screen is paused and stops observing
		main.findViewById(R.id.actionbar_right_button).performClick();
		Activity categories = App.next();
		assertTrue(categories instanceof TalentCategoryActivity);
		GridView grid = (GridView) categories.findViewById(R.id.talent_category_grid_view);
		// Three categories load, and the short idle then lets the grid lay out its children, since
		// getChildAt returns only views that are laid out.
		App.until(() -> grid.getAdapter().getCount() == 3);
		App.idle(50);
		String[] names = {"沟通能力", "团队管理", "财务分析"};
		// All three start checked as the current subscriptions, and each click unchecks one, so
		// the loop leaves none checked.
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString());
			assertTrue(((CheckBox) grid.getChildAt(i).findViewById(R.id.check_box)).isChecked());
			grid.getChildAt(i).performClick();
		}
		instrumentation.callActivityOnPause(categories); // the screen goes off and on: the grid binds again
		instrumentation.callActivityOnResume(categories);
		App.idle(50);
		View subscribe = categories.findViewById(R.id.talent_category_sub_button);
		// None is checked even after the rebind, so subscribing is refused with the
		// at-least-one-ability toast and the picker stays open.
		subscribe.performClick();
		assertEquals("至少订阅一个能力", ShadowToast.getTextOfLatestToast());

		// Rechecking the second and third abilities gives a valid choice, so the picker finishes
		// and reports the change.
		grid.getChildAt(1).performClick();
		grid.getChildAt(2).performClick();
		subscribe.performClick();
		App.until(categories::isFinishing);
		assertEquals("修改订阅成功", ShadowToast.getTextOfLatestToast());

		instrumentation.callActivityOnResume(main);
		// The tab reloads on resume and lists 5 items for the two subscribed abilities.
		App.until(() -> "共 5 条微知识".equals(((TextView) main.findViewById(R.id.knowledge_list_top_text)).getText().toString()));

		// A later start restores the session: tab 2 lists the subscribed abilities' items, no category picker opens.
		DataCenter.talentKnowledgeList.clear();
		App.open(App.app().getPackageManager().getLaunchIntentForPackage(App.app().getPackageName()));
		App.idle(2000);
		Activity later = App.next();
		((FragmentTabHost) later.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		App.idle(100);
		App.until(() -> "共 5 条微知识".equals(((TextView) later.findViewById(R.id.knowledge_list_top_text)).getText().toString()));
		// No activity is queued, so the relaunch did not open the category picker.
		assertNull(shadowOf(App.app()).peekNextStartedActivity());

		// Checking an ability and going back without subscribing changes nothing.
		for (int i = 0; i < 2; i++) {
			later.findViewById(R.id.actionbar_right_button).performClick();
			Activity picker = App.next();
			App.idle(50);
			View first = ((GridView) picker.findViewById(R.id.talent_category_grid_view)).getChildAt(0);
			assertFalse(((CheckBox) first.findViewById(R.id.check_box)).isChecked());
			first.performClick();
			picker.findViewById(R.id.actionbar_left_button).performClick();
		}
	}
}
