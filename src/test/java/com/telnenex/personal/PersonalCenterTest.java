/*
 * Logs in as zhangsan and drives tab 4 against PlatformStandIn. It covers the profile header and
 * Q&A, message paging and read marks, the footprint's four pages, scores, feedback and password
 * change with the network removed and restored, cache clearing across a recreate, and logging out
 * to another account. The helpers tab and page click a tab and idle, list unwraps a
 * pull-to-refresh view, row asks the adapter for a fresh view, and rows and texts collect each
 * row's visible strings. network swaps the shadow's active network and returns the previous one,
 * so each test removes it and restores it in pairs.
 */
package com.telnenex.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.stream.Collectors.toList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telnenex.App;
import com.telnenex.R;
import com.telnenex.common.PictureDetailActivity;
import com.telnenex.data.DataCenter;
import com.telnenex.main.MainActivity;
import com.telnenex.util.SomeUtil;
import com.telnenex.welcome.LoginActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.platform.PlatformStandIn;

/** Tab 4 from the start: the personal centre, my Q&A, messages, footprint and settings against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

	/** A new process starts with empty caches; Robolectric keeps the app's statics from earlier classes. */
	@Before
	public void freshCaches() {
		DataCenter.historyKnowledgeList.clear();
		DataCenter.quesansList.clear();
		DataCenter.scoreList.clear();
		// The score total is reset together with the lists it accompanies.
		DataCenter.scoreSum = 0;
	}

	@Test
	public void personalCentreShowsUserAndMyQuestions() {
		Activity main = tab4();
		// The three texts are joined with single spaces. The score and star texts carry their own
		// labels and spacing.
		assertEquals("张三 积分  71 星级  3", text(main, R.id.personal_center_nickname) + " " + text(main, R.id.personal_center_score) + " "
				+ text(main, R.id.personal_center_star));
		ImageView avatar = (ImageView) main.findViewById(R.id.personal_center_avatar);
		// The wait ends only when the avatar drawable is wider than 1.
		App.until(() -> avatar.getDrawable() != null && avatar.getDrawable().getIntrinsicWidth() > 1);

		main.findViewById(R.id.personal_center_my_qa).performClick();
		Activity qa = App.next();
		assertEquals("我的问答", text(qa, R.id.actionbar_title));
		ListView list = list(qa.findViewById(R.id.knowledge_list_list_view));
		// rows leaves out the header. The second row must include the reply title, the question
		// and the answer.
		App.until(() -> rows(list).size() == 2);
		assertTrue(rows(list).get(1).containsAll(Arrays.asList("Re: 有效沟通的五个原则", "复述会不会显得啰嗦？", "用自己的话简短复述要点即可。")));
	}

	@Test
	public void messageOpensAndIsMarkedRead() {
		Activity main = tab4();
		// Child 3 of the tab widget is tab 4's view, and its count mark must go once the message
		// is read.
		View tabMark = ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3).findViewById(R.id.tab_count);
		App.until(() -> tabMark.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.personal_center_message).performClick();
		Activity messages = App.next();
		ListView list = list(messages.findViewById(R.id.message_list_view));
		// The first page holds 10 messages. pullUp loads one more, which lands at index 10.
		App.until(() -> rows(list).size() == 10);
		pullUp(list);
		App.until(() -> rows(list).size() == 11);
		assertEquals("学习周报 1", rows(list).get(10).get(0));
		// row builds a fresh view from the adapter, so the new mark reflects the adapter's current
		// data.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.message_list_item_new).getVisibility());

		// Position 2 is the header plus index 1.
		list.performItemClick(row(list, 1), 2, 2);
		Activity message = App.next();
		assertEquals("平台升级通知", text(message, R.id.name));
		// The expected time goes through SomeUtil.timeFormat, so it follows whatever format that
		// method produces.
		assertEquals(SomeUtil.timeFormat("1418600000"), text(message, R.id.time));
		// The body is loaded with loadDataWithBaseURL, and the WebView shadow returns that last
		// data.
		assertTrue(shadowOf((WebView) message.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data.contains("暂停服务两小时"));
		ImageView image = (ImageView) message.findViewById(R.id.image);
		// The thumbnail is 64 wide, and the full picture opened by the click is 320 wide.
		App.until(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 64);
		image.performClick();
		Activity picture = App.next();
		assertTrue(picture instanceof PictureDetailActivity);
		ImageView full = (ImageView) picture.findViewById(R.id.image_iv);
		App.until(() -> full.getDrawable().getIntrinsicWidth() == 320);

		// Opening the message clears both the tab mark and the row's new mark.
		assertEquals(View.GONE, tabMark.getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.message_list_item_new).getVisibility());
	}

	@Test
	public void footprintShowsScoresHistoryFavouritesAndOffline() {
		// On tab 2, the square's third entry opens a list with one item.
		Activity main = tab(App.login(), 2);
		((ViewGroup) main.findViewById(R.id.exploring_square_layout)).getChildAt(2).performClick();
		ListView videos = list(App.next().findViewById(R.id.knowledge_list_list_view));
		App.until(() -> rows(videos).size() == 1);
		// Downloading it, and waiting for the success toast, gives the footprint's offline page an
		// item.
		row(videos, 0).findViewById(R.id.knowledge_list_item_download).performClick();
		App.until(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));

		tab(main, 3).findViewById(R.id.personal_center_footprint).performClick();
		FragmentActivity footprint = (FragmentActivity) App.next();
		View score = page(footprint, 0);
		ListView scores = list(score.findViewById(R.id.footprint_score_listview));
		// The score list loads 10 rows, and a pull up brings the 11th.
		App.until(() -> rows(scores).size() == 10);
		pullUp(scores);
		App.until(() -> rows(scores).size() == 11);
		// The 11th row's texts are the reason, the points and the formatted time.
		assertEquals("[评论被赞, 赞+5, " + SomeUtil.timeFormat("1417020000") + "]", rows(scores).get(10).toString());
		assertEquals("当前积分  71", ((TextView) score.findViewById(R.id.footprint_score_sum)).getText().toString());
		// This takes the second text, the points label, of the first three rows.
		assertEquals("[看一个+1, 编辑置顶+20, 回复+10]", rows(scores).subList(0, 3).stream().map(r -> r.get(1)).collect(toList()).toString());

		String[] titles = { "有效沟通的五个原则", "领导者的自我修养", "团队协作的力量" };
		String[] ids = { "1", "2", "6" };
		// Footprint pages 1 to 3 each hold one item. Clicking it at position 1, after the header,
		// starts a screen whose KNOWLEDGE_ID is ids[i - 1].
		for (int i = 1; i <= 3; i++) {
			ListView items = list(page(footprint, i).findViewById(R.id.knowledge_list_list_view));
			App.until(() -> rows(items).size() == 1);
			assertEquals(titles[i - 1], rows(items).get(0).get(0));
			items.performItemClick(row(items, 0), 1, 1);
			assertEquals(ids[i - 1], shadowOf(App.app()).getNextStartedActivity().getStringExtra("KNOWLEDGE_ID"));
		}
	}

	@Test
	public void scoresThatFailOfflineStopLoadingAndComeOnAPull() {
		Activity main = tab4();
		// The network is removed before the footprint opens, so the first score load fails. The
		// hidden wrapper shows that loading stopped.
		NetworkInfo wifi = network(null);
		main.findViewById(R.id.personal_center_footprint).performClick();
		View score = page((FragmentActivity) App.next(), 0);
		App.until(() -> score.findViewById(R.id.footprint_score_progress_bar_wrapper).getVisibility() == View.GONE);
		network(wifi);
		ListView scores = list(score.findViewById(R.id.footprint_score_listview));
		// With the network back, a pull up loads the first page of 10.
		pullUp(scores);
		App.until(() -> rows(scores).size() == 10);
	}

	@Test
	public void settingsAboutFeedbackAndClearCache() throws Exception {
		Activity settings = settings();
		assertEquals("v1.0", text(settings, R.id.personal_version_text));
		settings.findViewById(R.id.personal_about_ceibs).performClick();
		assertEquals("关于", text(App.next(), R.id.actionbar_title));

		settings.findViewById(R.id.personal_feedback).performClick();
		Activity feedback = App.next();
		((EditText) feedback.findViewById(R.id.personal_feedback_text)).setText("希望增加夜间模式");
		// The first send runs offline. The button is disabled while it sends, so waiting for it to
		// re-enable waits for the failure.
		NetworkInfo wifi = network(null);
		feedback.findViewById(R.id.actionbar_right_button).performClick();
		App.until(() -> feedback.findViewById(R.id.actionbar_right_button).isEnabled());
		network(wifi);
		feedback.findViewById(R.id.actionbar_right_button).performClick();
		App.until(() -> "反馈成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(feedback.isFinishing());
		// The feedback has to reach PlatformStandIn's private store, which is read by reflection.
		Field store = PlatformStandIn.class.getDeclaredField("store");
		store.setAccessible(true);
		assertEquals("希望增加夜间模式", ((JSONObject) store.get(null)).getJSONArray("feedback").getJSONObject(0).getString("content"));

		settings.findViewById(R.id.personal_clean_cache).performClick();
		App.idle(100);
		// The dialog shown before the recreate is checked afterwards.
		settings.recreate(); // the screen turns while the dialog shows
		App.idle(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The size text is read from the dialog's owner activity, the screen the dialog belongs to
		// after the recreate.
		TextView size = (TextView) dialog.getOwnerActivity().findViewById(R.id.personal_clean_cache_text);
		// The cache size is computed asynchronously. The test waits for a non-empty value other
		// than 0B before confirming.
		App.until(() -> size.getText().length() > 0 && !"0B".contentEquals(size.getText()));
		assertEquals("确定清空缓存？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		// The right button confirms the clear, after which the toast appears and the size reads
		// 0B.
		dialog.findViewById(R.id.right_button).performClick();
		App.until(() -> "已清空缓存".equals(ShadowToast.getTextOfLatestToast()) && "0B".contentEquals(size.getText()));
	}

	@Test
	public void passwordChangeThenLogoutAndLoginWithTheNewOne() {
		Activity main = tab4();
		// Before any change, zhangsan's history holds one title.
		assertEquals(Arrays.asList("有效沟通的五个原则"), history(main));
		main.findViewById(R.id.personal_center_setting).performClick();
		Activity settings = App.next();
		settings.findViewById(R.id.personal_modify_password).performClick();
		Activity modify = App.next();
		// Each call waits for its own toast. The checks run in order: wrong original, empty new
		// password, "abcdefg" with its 7 characters under the 8 minimum, mismatch, offline, then
		// success.
		modifyPassword(modify, "11111111", "abcdefgh", "abcdefgh", "原密码错误，请重新输入");
		modifyPassword(modify, "12345678", "", "", "新密码不能为空");
		modifyPassword(modify, "12345678", "abcdefg", "abcdefg", "密码长度不少于8位");
		modifyPassword(modify, "12345678", "abcdefgh", "abcdefgx", "两次输入的新密码不一致，请重新输入");
		NetworkInfo wifi = network(null);
		modifyPassword(modify, "12345678", "abcdefgh", "abcdefgh", "无法连接到网络，请检查网络配置情况");
		// After the offline failure, the progress bar must not stay shown.
		assertEquals(View.GONE, modify.findViewById(R.id.modify_passsword_progress_bar).getVisibility());
		network(wifi);
		modifyPassword(modify, "12345678", "abcdefgh", "abcdefgh", "修改密码成功！");
		assertTrue(modify.isFinishing());

		settings.findViewById(R.id.logout).performClick();
		assertTrue(App.next() instanceof LoginActivity);
		// The package's launch intent restarts the app. The test idles 2 s, and then the next
		// started screen must be the login.
		App.open(App.app().getPackageManager().getLaunchIntentForPackage(App.app().getPackageName()));
		App.idle(2000);
		Activity login = App.next();
		assertTrue(login instanceof LoginActivity);
		// With the old password no screen opens, so login returns null and the error toast is the
		// latest.
		assertNull(login(login, "zhangsan", "12345678"));
		assertEquals("账号密码错误！", ShadowToast.getTextOfLatestToast());
		main = login(login, "zhangsan", "abcdefgh");
		assertTrue(main instanceof MainActivity);

		// Another account on the same device after a log out: lisi has read nothing.
		tab(main, 3).findViewById(R.id.personal_center_setting).performClick();
		App.next().findViewById(R.id.logout).performClick();
		// lisi's history is empty, so zhangsan's history does not carry over to the next account.
		assertEquals(Arrays.asList(), history(login(App.next(), "lisi", "87654321")));
	}

	/** Takes the device's network away (null) or gives it back; returns the one it had. */
	private static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) App.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo had = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return had;
	}

	/** The titles tab 4's footprint lists under 历史, once loaded. */
	private static List<String> history(Activity main) {
		tab(main, 3).findViewById(R.id.personal_center_footprint).performClick();
		View page = page((FragmentActivity) App.next(), 1);
		// The rows are read once the progress bar is no longer visible, even if the list is empty.
		App.until(() -> page.findViewById(R.id.knowledge_list_progress_bar).getVisibility() != View.VISIBLE);
		return rows(list(page.findViewById(R.id.knowledge_list_list_view))).stream().map(r -> r.get(0)).collect(toList());
	}

	private static void modifyPassword(Activity modify, String original, String password, String again, String toast) {
		((EditText) modify.findViewById(R.id.modify_password_original)).setText(original);
		((EditText) modify.findViewById(R.id.modify_password_new)).setText(password);
		((EditText) modify.findViewById(R.id.modify_password_new_again)).setText(again);
		modify.findViewById(R.id.modify_password_ok).performClick();
		App.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in to ceibs on this login screen; the screen that opens, or null. */
	private static Activity login(Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.enterprise_key_et)).setText("ceibs");
		((EditText) login.findViewById(R.id.username_et)).setText(account);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		login.findViewById(R.id.login_bt).performClick();
		// The login button is disabled during the request. Once it is enabled again, App.next
		// gives the opened screen, or null when the login failed.
		App.until(() -> login.findViewById(R.id.login_bt).isEnabled());
		return App.next();
	}

	private static Activity settings() {
		tab4().findViewById(R.id.personal_center_setting).performClick();
		return App.next();
	}

	/** Scrolls the list to its end and drags it up, as a user pulls for more. */
	private static void pullUp(ListView list) {
		// The list scrolls to its last row, and idling lets layout catch up before the drag.
		list.setSelection(list.getCount() - 1);
		App.idle(100);
		View v = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		// Step 0 is the down at y 400, steps 1 to 4 move up 75 each, and step 5 is the up at y 25.
		for (int i = 0; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, 400 - 75 * i, 0));
		}
	}

	/** The footprint's page i, after its tab is clicked. */
	private static View page(FragmentActivity footprint, int i) {
		((TabHost) footprint.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(i).performClick();
		App.idle(100);
		// Pages are found by the tag FragmentPagerAdapter gives them, built from the pager id and
		// the position.
		return footprint.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.footprint_pager + ":" + i).getView();
	}

	/** Logs in as zhangsan and opens tab 4. */
	private static Activity tab4() {
		return tab(App.login(), 3);
	}

	private static Activity tab(Activity main, int i) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(i).performClick();
		App.idle(100);
		return main;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The ListView inside a pull-to-refresh view. */
	private static ListView list(View v) {
		return (ListView) ((ViewGroup) v).getChildAt(0);
	}

	private static View row(ListView list, int i) {
		// A null convertView makes the adapter build a new view. The index is offset by the header
		// count.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** The visible texts of each row, as the adapter draws them. */
	private static List<List<String>> rows(ListView list) {
		List<List<String>> rows = new ArrayList<List<String>>();
		// A null adapter yields an empty list instead of failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getHeaderViewsCount(); i++) {
			rows.add(texts(row(list, i), new ArrayList<String>()));
		}
		return rows;
	}

	private static List<String> texts(View view, List<String> out) {
		// Hidden views are skipped, and a hidden group's children are skipped with it, so only
		// drawn texts are collected.
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}
}
