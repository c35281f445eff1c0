package com.telnenex.exploring;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telnenex.App;
import com.telnenex.R;
import com.telnenex.common.KnowledgeActivity;
import com.telnenex.data.DataCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.platform.PlatformStandIn;

/** Tab 3 from the login on, against the platform stand-in: squares, today's recommendation, cases, Q&A, search. */
@RunWith(RobolectricTestRunner.class)
public class ExploringTest {

	/** As in a fresh process: no screen of an earlier test still observing the data centre. */
	@Before
	@After
	public void freshProcess() {
		DataCenter.getInstance().deleteObservers();
	}

	@Test
	public void squares() {
		// Sets a stored count of 1 for each of these codes, which the test expects to make the
		// mark on tab 2 visible.
		for (String code : new String[] {"002002", "002003", "002004", "002005", "010"}) {
			App.app().getSharedPreferences("ceibs_count", 0).edit().putInt(code, 1).commit();
		}
		Activity main = exploring();
		View mark = tabs(main).getTabWidget().getChildAt(2).findViewById(R.id.tab_count);
		App.until(() -> mark.getVisibility() == View.VISIBLE);
		// Pairs of square label and the first title of the list it opens. "^" marks a title whose
		// pinned marker is shown.
		String[] squares = {"新知", "数字化转型的三个误区^", "故事", "一次艰难的谈判", "视频", "团队协作的力量", "案例", "成本控制案例",
				"漫画", "开会的艺术", "行业观察", "行业观察：零售业"};
		for (int i = 0; i < squares.length; i += 2) {
			click(main, squares[i]);
			Activity list = App.next();
			assertEquals(squares[i] + squares[i + 1], text(list, R.id.actionbar_title) + titles(list).get(0));
		}
		// A one-element array lets the lambda record that a GET_COUNT_SUCCESS notification
		// arrived.
		boolean[] counted = {false};
		DataCenter.getInstance().addObserver((o, flag) -> counted[0] |= flag == DataCenter.flag.GET_COUNT_SUCCESS);
		Instrumentation in = new Instrumentation();
		// Pausing and resuming the main screen fetches the counts again. Once they arrive, the
		// mark is hidden.
		in.callActivityOnPause(main);
		in.callActivityOnResume(main);
		App.until(() -> counted[0]);
		assertEquals(View.GONE, mark.getVisibility());

		click(main, "新知");
		Activity list = App.next();
		shows(list, "数字化转型的三个误区^", "写好会议纪要", "时间管理四象限");
		// Tabs 1 and 2 reorder the same three titles. Tab 3 opens a separate shuffle screen of
		// eight titles.
		tab(list, 1);
		shows(list, "写好会议纪要", "数字化转型的三个误区", "时间管理四象限");
		tab(list, 2);
		shows(list, "数字化转型的三个误区", "时间管理四象限", "写好会议纪要");
		tab(list, 3);
		Activity shuffle = App.next();
		assertEquals("换组结果", text(shuffle, R.id.actionbar_title));
		assertEquals(8, titles(shuffle).size());
		tap(shuffle, R.id.actionbar_right_button);
		// The refresh button shows the progress bar at once, and the reload again yields eight
		// titles.
		assertEquals(View.VISIBLE, shuffle.findViewById(R.id.knowledge_list_progress_bar).getVisibility());
		assertEquals(8, titles(shuffle).size());
		// Tapping a row's category narrows the shuffle screen's own list to three titles.
		category(shuffle, "一次艰难的谈判");
		shows(shuffle, "开会的艺术", "一次艰难的谈判", "有效沟通的五个原则");

		// The centre checkbox shows the module icons. The first icon filters the list, and a
		// second tap of the checkbox hides the icons again.
		tap(list, R.id.actionbar_center_checkbox);
		((ViewGroup) list.findViewById(R.id.knowledge_list_topbar_icon_module_layout)).getChildAt(0).performClick();
		shows(list, "团队协作的力量", "数字化转型的三个误区", "领导者的自我修养");
		tap(list, R.id.actionbar_center_checkbox);
		App.idle(100);
		ViewGroup bar = (ViewGroup) list.findViewById(R.id.knowledge_list_topbar_refresh_scroll_view);
		// The bar's second child is scrolled to its end, so the leftward drag brings in a further
		// category label that the test waits for and taps.
		bar.getChildAt(1).scrollTo(10000, 0);
		drag(list, bar, -300);
		App.until(() -> texts(bar).contains("财务"));
		click(list, "财务");
		shows(list, "行业观察：零售业", "成本控制案例");
	}

	@Test
	public void recommendation() {
		Activity main = exploring();
		tap(main, R.id.exploring_recommend);
		Activity rec = App.next();
		ViewGroup decor = (ViewGroup) root(rec);
		// On the first visit the decor view holds a second child over the page. The first swipe
		// removes it, and a later visit never shows it.
		assertEquals(2, decor.getChildCount());
		int id = R.id.exploring_recommend_view_pager;
		ViewPager pager = (ViewPager) rec.findViewById(id);
		String[] days = {"数字化转型的三个误区", "团队协作的力量", "有效沟通的五个原则", "没有推荐"};
		for (int i = 0; i < 9; i++) {
			assertEquals(i, pager.getCurrentItem());
			// The adapter reports 10 pages until the eighth swipe. On page 8 it reports 20.
			assertEquals(i < 8 ? 10 : 20, pager.getAdapter().getCount());
			if (i < 4) {
				// Only pages 0 to 3 are loaded and checked. Page 3 shows the no-recommendation
				// text.
				loaded(page(rec, id), R.id.knowledge_loading_progress_bar);
				assertTrue(texts(page(rec, id)).contains(days[i]));
			}
			if (i == 1) {
				// Page 0's fragment is found by the tag FragmentPagerAdapter gives it. Liking page
				// 1 must leave page 0's count unchanged.
				View first = ((FragmentActivity) rec).getSupportFragmentManager().findFragmentByTag("android:switcher:" + id + ":0").getView();
				String ups = text(first, R.id.knowledge_up_count);
				tap(page(rec, id), R.id.knowledge_up_bar);
				App.until(() -> "已赞".equals(ShadowToast.getTextOfLatestToast()));
				assertEquals(ups, text(first, R.id.knowledge_up_count));
				tap(rec, R.id.actionbar_right_button);
				send("短片多长？");
				App.until(() -> "提问成功".equals(ShadowToast.getTextOfLatestToast()));
			}
			drag(rec, pager, -250);
			// The idle lets the pager settle and the overlay go before the child count is checked.
			App.idle(1000);
			assertEquals(1, decor.getChildCount());
		}
		leave(rec);
		tap(main, R.id.exploring_recommend);
		Activity again = App.next();
		assertEquals(1, ((ViewGroup) root(again)).getChildCount());
		// A new visit starts again at page 0 with 10 pages.
		assertEquals(10, ((ViewPager) again.findViewById(id)).getAdapter().getCount());
		loaded(page(again, id), R.id.knowledge_loading_progress_bar);
		assertTrue(texts(page(again, id)).contains(days[0]));

		tab(main, 3);
		tap(main, R.id.personal_center_my_qa);
		// The question asked on the recommendation page appears in my Q&A with a "Re: " title.
		assertTrue(titles(App.next()).contains("Re: 团队协作的力量"));
	}

	@Test
	public void cases() {
		tap(exploring(), R.id.exploring_case);
		Activity cases = App.next();
		assertEquals(asList("正在进行", "已关闭", "预告"), texts(tabs(cases).getTabWidget()));
		String[] topics = {"如何激励新生代员工", "跨部门协作的难题", "下一期：并购后的整合"};
		Activity doing = null;
		// Tabs are visited from 2 down to 0, so doing ends as the detail of tab 0's topic. The
		// fixed bar is hidden only for tab 2.
		for (int i = 2; i >= 0; i--) {
			tab(cases, i);
			shows(page(cases, R.id.my_learning_pager), topics[i]);
			open(page(cases, R.id.my_learning_pager));
			doing = App.next();
			loaded(doing, R.id.knowledge_comment_progress_bar);
			assertEquals("案例详情" + topics[i], text(doing, R.id.actionbar_title) + text(doing, R.id.knowledge_topic_text));
			assertEquals(i == 2 ? View.GONE : View.VISIBLE, doing.findViewById(R.id.knowledge_fixed_bar).getVisibility());
		}
		ViewGroup discussion = (ViewGroup) doing.findViewById(R.id.knowledge_comment_layout);
		assertTrue(texts(discussion).contains("回复李四：还有工作的意义感。"));
		tap(doing, R.id.knowledge_fixed_bar);
		send("");
		assertEquals("讨论内容不能为空", ShadowToast.getTextOfLatestToast());
		PlatformStandIn.nextBody.put("topic/addTopicitem", "提交成功");
		send("关键是被认可。");
		App.until(() -> texts(discussion).contains("关键是被认可。"));
		assertEquals("关键是被认可。", text(doing, R.id.knowledge_comment_text));
		// The count field must read 3 after the new post.
		assertEquals("3", text(doing, R.id.knowledge_time_text_2_right));
		// The reply icon of discussion child 3 opens the dialog with a hint addressed to that
		// entry's author.
		tap(discussion.getChildAt(3), R.id.knowledge_comment_icon_button);
		App.idle(100);
		assertEquals("回复李四：", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.knowledge_comment_dialog_edit)).getHint());
		send("同意。");
		App.until(() -> texts(discussion.getChildAt(3)).contains("回复李四：同意。"));
		// The detail screen also opens from a push payload carrying a knowledge id in JSON. The
		// earlier case screen must keep its reply afterwards.
		Activity pushed = App.open(new Intent(App.app(), KnowledgeActivity.class).putExtra("xg_custom_content", "{\"knowledge\":\"4\"}"));
		App.until(() -> "数字化转型的三个误区".equals(text(pushed, R.id.knowledge_topic_text)) && pushed.findViewById(R.id.knowledge_comment_progress_bar).getVisibility() == View.GONE);
		assertTrue(texts(discussion.getChildAt(3)).contains("回复李四：同意。"));
	}

	@Test
	public void questions() {
		tap(exploring(), R.id.exploring_qa);
		Activity qa = App.next();
		assertEquals("知识问答", text(qa, R.id.actionbar_title));
		shows(qa, "Re: 成本控制案例", "Re: 有效沟通的五个原则");
		tap(qa, R.id.actionbar_right_button);
		// The start request is peeked before next() consumes it. The picker's result is then
		// handed back by hand, because Robolectric does not return it to qa.
		Intent request = shadowOf(App.app()).peekNextStartedActivity();
		Activity modules = App.next();
		loaded(modules, R.id.exploring_quesans_progress_bar_wrapper);
		click(modules, "沟通");
		// After the result is handed back, the Q&A list shows only the one question under the
		// chosen module.
		shadowOf(qa).receiveResult(request, shadowOf(modules).getResultCode(), shadowOf(modules).getResultIntent());
		shows(qa, "Re: 有效沟通的五个原则");
		open(qa);
		Activity detail = App.next();
		assertEquals("问答详情", text(detail, R.id.actionbar_title));
		assertEquals("复述会不会显得啰嗦？", text(detail, R.id.knowledge_question));
		assertEquals("用自己的话简短复述要点即可。", text(detail, R.id.knowledge_answer));
	}

	@Test
	public void search() {
		tap(exploring(), R.id.actionbar_right_button);
		Activity search = App.next();
		tap(search, R.id.search_edit_text);
		tap(search, R.id.search_search_button);
		assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast());
		EditText field = (EditText) search.findViewById(R.id.search_edit_text);
		field.setText("沟通");
		// Enter is sent as a down and an up. It must start exactly one results screen, as the
		// following assertNull checks.
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) field.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_ENTER));
		Activity found = App.next();
		assertNull(App.next());
		assertEquals("搜索结果", text(found, R.id.actionbar_title));
		shows(found, "开会的艺术", "一次艰难的谈判", "有效沟通的五个原则");
		// The right button reverses the result order.
		tap(found, R.id.actionbar_right_button);
		shows(found, "有效沟通的五个原则", "一次艰难的谈判", "开会的艺术");
		category(found, "一次艰难的谈判");
		assertEquals(3, titles(found).size());
		// A pull-down reload keeps the three filtered titles.
		pullDown(found);
		assertEquals(3, titles(found).size());
		leave(found);
		// After leaving the results, the search screen's grid must list the keyword tapped next,
		// which opens another result list.
		App.until(() -> texts(search.findViewById(R.id.more_grid_view)).contains("团队"));
		click(search, "团队");
		shows(App.next(), "时间管理四象限", "团队协作的力量");
		tap(search, R.id.search_module_1);
		Activity module = App.next();
		shows(module, "团队协作的力量", "数字化转型的三个误区", "领导者的自我修养");
		tap(module, R.id.actionbar_right_button);
		shows(module, "领导者的自我修养", "数字化转型的三个误区", "团队协作的力量");
		leave(module);
	}

	/** Logs in and opens tab 3, once its squares (the fixed five and the server's extra menu) are there. */
	private static Activity exploring() {
		Activity main = App.login();
		tab(main, 2);
		App.until(() -> main.findViewById(R.id.exploring_square_layout) != null
				&& ((ViewGroup) main.findViewById(R.id.exploring_square_layout)).getChildCount() == 6);
		return main;
	}

	/** Types the text into the dialog that opened and sends it. */
	private static Dialog send(String text) {
		// The idle lets the dialog appear before it is looked up.
		App.idle(100);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.knowledge_comment_dialog_edit)).setText(text);
		d.findViewById(R.id.knowledge_comment_dialog_right_button).performClick();
		return d;
	}

	/** Leaves the screen as the back key does: paused, then destroyed. */
	private static void leave(Activity a) {
		// Pause and destroy are called directly, without the activity finishing through
		// Robolectric.
		new Instrumentation().callActivityOnPause(a);
		new Instrumentation().callActivityOnDestroy(a);
	}

	/** The view of the pager's current page. */
	private static View page(Activity a, int id) {
		ViewPager pager = (ViewPager) a.findViewById(id);
		// The page fragment's tag is built from the pager id and the current position, as
		// FragmentPagerAdapter names its fragments.
		return ((FragmentActivity) a).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView();
	}

	/** A finger dragged dx across view v of the activity. */
	private static void drag(Activity a, View v, float dx) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The drag starts at the view's centre in window coordinates.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Event 0 is the down, events 1 to 5 move in fifths of dx, and event 6 lifts at the
			// last point. For dx = -250 the moves go to x - 50, x - 100 and so on down to x - 250.
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x + dx * Math.min(i, 5) / 5, y, 0));
		}
	}

	/** Taps the category name in the list's row of the item titled title. */
	private static void category(Activity a, String title) {
		ListView rows = list(a);
		// Rows are built fresh with getView, so a row that is not on screen still works. get()
		// fails the test when no row has the title.
		IntStream.range(1, rows.getAdapter().getCount()).mapToObj(i -> rows.getAdapter().getView(i, null, rows))
				.filter(row -> title.contentEquals(((TextView) row.findViewById(R.id.knowledge_list_item_title)).getText()))
				.findFirst().get().findViewById(R.id.knowledge_list_item_category_name).performClick();
	}

	/** A finger pulling the activity's list down from its top; waits till the reload it starts is shown. */
	private static void pullDown(Activity a) {
		ViewGroup v = (ViewGroup) a.findViewById(R.id.knowledge_list_list_view);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// The finger goes down at y 100, moves in steps of 60 and lifts at y 400. settle()
			// then waits for the reload and its display.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, 100 + 60 * i, 0));
		}
		App.settle();
	}

	private static TabHost tabs(Activity a) {
		return (TabHost) a.findViewById(android.R.id.tabhost);
	}

	private static void tab(Activity a, int i) {
		tabs(a).getTabWidget().getChildTabViewAt(i).performClick();
		// Each tab switch is followed by a 100 ms idle, so the new tab's content is laid out
		// before it is read.
		App.idle(100);
	}

	/** The view, or an activity's window. */
	private static View root(Object o) {
		return o instanceof View ? (View) o : ((Activity) o).getWindow().getDecorView();
	}

	private static void tap(Object o, int id) {
		root(o).findViewById(id).performClick();
	}

	private static String text(Object o, int id) {
		return ((TextView) root(o).findViewById(id)).getText().toString();
	}

	/** Waits till the progress view is hidden. */
	private static void loaded(Object o, int progress) {
		// Any visibility other than VISIBLE counts as loaded.
		App.until(() -> root(o).findViewById(progress).getVisibility() != View.VISIBLE);
	}

	/** Taps the text: a click on the view showing it, or on the nearest clickable view holding that. */
	private static void click(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root(a).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText also matches texts that only contain the given text, so the exact text
		// is filtered here.
		View v = found.stream().filter(f -> ((TextView) f).getText().toString().equals(text)).findFirst().get();
		// Walks up the parents until a clickable view is found.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** The visible texts under the view. */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// A hidden view contributes nothing, not even its children. Empty texts are skipped.
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				out.add(((TextView) v).getText().toString());
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	private static ListView list(Object o) {
		// The list is child 0 of the view with that id.
		return (ListView) ((ViewGroup) root(o).findViewById(R.id.knowledge_list_list_view)).getChildAt(0);
	}

	/** Taps the list's first row (after the list's header). */
	private static void open(Object o) {
		// Position 1 is the first entry after position 0. No row view is passed.
		list(o).performItemClick(null, 1, 1);
	}

	private static void shows(Object o, String... titles) {
		assertEquals(asList(titles), titles(o));
	}

	/** The titles the list shows once it has loaded, "^" marking a pinned one. */
	private static List<String> titles(Object o) {
		// Waits for the progress bar to hide before reading, then takes each title from position 1
		// on, adding "^" when the row's pinned marker is visible.
		loaded(o, R.id.knowledge_list_progress_bar);
		ListView list = list(o);
		List<String> titles = new ArrayList<String>();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.knowledge_list_item_title)).getText()
					+ (row.findViewById(R.id.knowledge_list_item_top).getVisibility() == View.VISIBLE ? "^" : ""));
		}
		return titles;
	}
}
