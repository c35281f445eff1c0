/*
 * Drives the My learning screen through App's helpers: it logs in, waits for the two pager pages
 * to load their plans, opens a plan's knowledge list, narrows that list by the core checkbox and
 * then by a category, and opens one item. It then checks the plan's new progress and the footprint
 * history. A second test removes the active network through the ConnectivityManager shadow and
 * checks the toasts on a pull. A third adds plans to PlatformStandIn's private store by reflection
 * and checks that a reused row keeps its own plan's image. The pull helper sends synthetic touches
 * to the pull-to-refresh parent and returns only when the refresh indicator hides.
 */
package com.telnenex.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnenex.App;
import com.telnenex.R;
import com.telnenex.data.DataCenter;
import com.telnenex.personal.footprint.FootprintActivity;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.platform.PlatformStandIn;

/** My learning: the plans, a plan's knowledge list, its core-type and category filters, a visit; offline plans. */
@RunWith(RobolectricTestRunner.class)
public class MyLearningTest {

	/** As in a fresh process: no plans held from an earlier test (Robolectric keeps the app's statics). */
	@Before
	@After
	public void freshProcess() {
		DataCenter.clearUserData();
	}

	@Test
	public void plansListsFiltersAndAVisit() {
		// App.login returns the main screen. Pager children 0 and 1 are the two list pages, and
		// list unwraps the ListView from each pull-to-refresh view.
		ViewGroup pager = (ViewGroup) App.login().findViewById(R.id.my_learning_pager);
		ListView required = list(pager.getChildAt(0).findViewById(R.id.my_learning_list_view));
		ListView elective = list(pager.getChildAt(1).findViewById(R.id.my_learning_list_view));
		// Both lists load asynchronously, so App.until polls until each one holds two plans.
		App.until(() -> required.getCount() == 2 && elective.getCount() == 2);
		// A 300 downward drag starts a refresh, and the rows below are read only after it ends.
		pull(required, 300);
		assertEquals("团队管理进阶", text(row(elective, 0), R.id.plan_list_item_text));
		assertEquals("25%", text(row(required, 0), R.id.my_learning_plan_list_progress_text));
		// The upward drag starts at y 400 and ends at 100, so it shows the footer indicator rather
		// than the header one.
		pull(required, -300);

		// The go button starts the plan's knowledge list, and App.next returns that activity.
		row(required, 0).findViewById(R.id.plan_list_item_go).performClick();
		View screen = App.next().getWindow().getDecorView();
		ListView items = list(screen.findViewById(R.id.knowledge_list_list_view));
		// The header text states the item count, so waiting on it waits for the list to load.
		App.until(() -> "共 4 条微知识".equals(text(screen, R.id.knowledge_list_top_text)));

		// The checkbox followed by the second child of the core layout narrows the list, and the
		// count drops from 4 to 1.
		screen.findViewById(R.id.actionbar_center_checkbox).performClick();
		((ViewGroup) screen.findViewById(R.id.knowledge_list_topbar_icon_core_layout)).getChildAt(1).performClick();
		App.until(() -> "共 1 条微知识".equals(text(screen, R.id.knowledge_list_top_text)));
		assertEquals("领导者的自我修养", text(row(items, 0), R.id.knowledge_list_item_title));
		// Clicking the item's category name lists that whole category, which the count of 5
		// confirms.
		row(items, 0).findViewById(R.id.knowledge_list_item_category_name).performClick();
		App.until(() -> "共 5 条微知识".equals(text(screen, R.id.knowledge_list_top_text)));
		// Each step calls row, which scrolls that position into view before its title is read.
		int i = 0;
		while (!"数字化转型的三个误区".equals(text(row(items, i), R.id.knowledge_list_item_title))) {
			i++;
		}
		// The list position is i + 1 because the header takes position 0. The click starts
		// KnowledgeActivity with the item's id as an extra.
		items.performItemClick(row(items, i), i + 1, i + 1);
		Intent knowledge = shadowOf(App.app()).getNextStartedActivity();
		assertEquals("com.telnenex.common.KnowledgeActivity", knowledge.getComponent().getClassName());
		assertEquals("4", knowledge.getStringExtra("KNOWLEDGE_ID"));

		// the plan's progress counts the visit, and the history lists it first
		pull(required, 300);
		// The new value only appears after a refresh, so the test pulls first and then polls.
		App.until(() -> "50%".equals(text(row(required, 0), R.id.my_learning_plan_list_progress_text)));
		// The footprint's history list uses the same knowledge list layout id.
		ListView history = list(App.open(new Intent(App.app(), FootprintActivity.class)).findViewById(R.id.knowledge_list_list_view));
		App.until(() -> history.getCount() > 1);
		assertEquals("数字化转型的三个误区", text(row(history, 0), R.id.knowledge_list_item_title));
	}

	@Test
	public void withNoNetworkThePlansComeFromTheCache() {
		// Without the pager, the first my_learning_list_view found in the main screen is used.
		ListView required = list(App.login().findViewById(R.id.my_learning_list_view));
		App.until(() -> required.getCount() == 2);
		pull(required, 300);
		ConnectivityManager cm = (ConnectivityManager) App.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored after the offline pulls.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network makes the next pull toast that the app is entering offline mode.
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(required, 300);
		assertEquals("无法连接到网络，进入离线模式", ShadowToast.getTextOfLatestToast());
		// The upward pull also has to finish while offline, before the network is restored.
		pull(required, -300);
		shadowOf(cm).setActiveNetworkInfo(network);
		pull(required, 300);
		assertEquals("网络已恢复", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRowScrolledToAnotherPlanShowsThatPlansImage() throws Exception {
		ListView required = list(App.login().findViewById(R.id.my_learning_list_view));
		// The second row's 64-wide image is waited for so that it is loaded before rows are
		// reused.
		App.until(() -> required.getCount() == 2 && image(required.getChildAt(1)) == 64);
		// store is PlatformStandIn's private static JSON, so edits to it change what the next
		// refresh returns.
		Field store = PlatformStandIn.class.getDeclaredField("store");
		store.setAccessible(true);
		JSONArray plans = ((JSONObject) store.get(null)).getJSONArray("plans");
		// This appends seven copies of plan 0, with planId 3 to 9, so positions up to 8 exist.
		// Copying through toString makes each copy independent of the later edit to plan 0.
		for (int i = 3; i < 10; i++) {
			plans.put(new JSONObject(plans.getJSONObject(0).toString()).put("planId", "" + i));
		}
		// Plan 0 now points at the 320-wide picture, so its row and plan 8's load different
		// widths.
		plans.getJSONObject(0).put("planImg", "files/picture.png").put("planStartTime", "1");
		pull(required, 300);
		Adapter plansShown = required.getAdapter();
		// The last plan's row, its picture still loading, is scrolled up to the first plan, whose image is in memory.
		View row = plansShown.getView(8, null, required), last = plansShown.getView(8, null, required);
		// Rebinding row to position 1 mimics a scroll. The load still pending for position 8 must
		// not land in it.
		plansShown.getView(1, row, required);
		// last is bound only to position 8, so it receives the 320-wide picture.
		App.until(() -> image(last) == 320);
		assertEquals(64, image(row));
	}

	/**
	 * Returns the plan image's width, or 0 while there is no drawable. Width is how the test tells
	 * the two pictures apart.
	 */
	private static int image(View row) {
		Drawable d = ((ImageView) row.findViewById(R.id.my_learning_plan_list_img)).getDrawable();
		return d == null ? 0 : d.getIntrinsicWidth();
	}

	private static ListView list(View pullToRefresh) {
		return (ListView) ((ViewGroup) pullToRefresh).getChildAt(0);
	}

	/** A row's view (after the header), scrolled to. */
	private static View row(ListView list, int position) {
		// Position 0 needs no scroll. Other positions add 1 to skip the header.
		if (position > 0) {
			list.setSelection(position + 1);
		}
		// Idling lets layout run so the children match the new selection.
		App.idle(50);
		// The child index is the adapter position minus the first visible one. For example,
		// position 3 with first visible 2 gives child 2.
		return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Drags the list by dy (down > 0) and lets go: a refresh starts; waits for its end. */
	private static void pull(ListView list, int dy) {
		// The drag goes to the pull-to-refresh parent, not to the ListView.
		View view = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		// A downward drag starts near the top at 50. An upward drag starts at 400, so dy -300 ends
		// at 100.
		int y = dy > 0 ? 50 : 400;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		// A down, one move at the halfway point and an up, 10 ms apart, make the drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, y + dy, 0));
		// A downward pull shows the header's indicator, the first child of the list's first child.
		// An upward pull shows the parent's second child.
		View indicator = dy > 0 ? ((ViewGroup) list.getChildAt(0)).getChildAt(0) : ((ViewGroup) view).getChildAt(1);
		// Asserting the indicator is shown proves the drag started a refresh before the wait
		// begins.
		assertTrue(indicator.isShown());
		App.until(() -> !indicator.isShown());
	}
}
