package com.telnenex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.telnenex.App;
import com.telnenex.R;
import com.telnenex.data.DataCenter;
import com.telnenex.wxapi.WXEntryActivity;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stub.platform.PlatformStandIn;

/** The detail page of a knowledge item, reached from tab 1: plan, knowledge list, row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KnowledgeDetailTest {
	/**
	 * Set only by item(): main is the logged-in main screen and list the plan's knowledge list.
	 * footprint(), question() and the reopening steps read them, so item() must run first in a
	 * test.
	 */
	static Activity main, list;

	/** As after a new start: what an earlier test left running is done, its screens no longer listen, its plans are gone. */
	@Before
	public void freshStart() throws Exception {
		// settle() drains the serial executor, so an earlier test's background work ends before
		// its observers and plans are cleared.
		App.settle();
		// Removes the earlier test's screens as DataCenter observers, so their callbacks cannot
		// update views this test checks.
		DataCenter.getInstance().deleteObservers();
		DataCenter.requiredPlanList.clear();
	}

	@Test
	public void comments() {
		Activity k = item("有效沟通的五个原则");
		ViewGroup comments = (ViewGroup) k.findViewById(R.id.knowledge_comment_layout);
		// Waits for the first load: four child views whose texts must contain the two comments and
		// the reply checked next.
		App.until(() -> comments.getChildCount() == 4);
		assertTrue(texts(comments).contains("李四 置顶 回复 讲得很实用。 发表于: 2014-12-09 07:26 张三 回复李四：同意，复述最难。"));

		k.findViewById(R.id.knowledge_comment_bar).performClick();
		// An empty comment is refused with a toast in the dialog.
		send("", false);
		assertEquals("评论不能为空", getTextOfLatestToast());
		PlatformStandIn.nextBody.put("knowlege/commentknowlege", "提交成功");
		send("匿名的话", true);
		// One new child appears, at index 3, ahead of the earlier comments, labelled anonymous
		// because the checkbox was set.
		App.until(() -> comments.getChildCount() == 5);
		assertEquals("评论成功", getTextOfLatestToast());
		assertTrue(texts(comments.getChildAt(3)).startsWith("匿名 回复 匿名的话"));

		// The reply icon of child 2 opens the dialog with a hint addressed to that comment's
		// author.
		comments.getChildAt(2).findViewById(R.id.knowledge_comment_icon_button).performClick();
		App.idle(10);
		assertEquals("回复李四：", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.knowledge_comment_dialog_edit)).getHint());
		send("谢谢", false);
		App.until(() -> texts(comments).contains("张三 回复李四：谢谢"));

		// Each new comment goes in at index 3, so child 3 always holds the newest. The loop waits
		// for each one before sending the next.
		for (int i = 0; i < 8; i++) {
			k.findViewById(R.id.knowledge_comment_bar).performClick();
			send("第" + i + "条", false);
			int n = i;
			App.until(() -> texts(comments.getChildAt(3)).startsWith("张三 回复 第" + n + "条"));
		}
		assertEquals(12, comments.getChildCount());
		((ScrollView) comments.getParent().getParent()).scrollTo(0, 99999);
		// With the scroll view already at its bottom, an upward drag loads one more, older
		// comment, which ends up last at index 12.
		pull(k.findViewById(R.id.knowledge_scroll_view), -300);
		App.until(() -> comments.getChildCount() == 13);
		assertTrue(texts(comments.getChildAt(12)).startsWith("匿名 回复 希望有更多例子。"));

		k.finish();
		// The new screen for the same item is checked after a 10 ms idle with no wait, so it must
		// show these same texts at once.
		String shown = texts(comments);
		k = open(list, "有效沟通的五个原则");
		App.idle(10);
		assertEquals(shown, texts(k.findViewById(R.id.knowledge_comment_layout)));

		// Blocks the serial executor until the latch opens. The new item's load and the refresh
		// started by the downward pull then both queue behind it.
		CountDownLatch slow = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slow.await();
			} catch (InterruptedException e) {
			}
		});
		k = open(list, "数字化转型的三个误区");
		pull(k.findViewById(R.id.knowledge_scroll_view), 300);
		slow.countDown();
		App.settle();
		// After both queued loads have run, the item must show three children, not a doubled list.
		assertEquals(3, ((ViewGroup) k.findViewById(R.id.knowledge_comment_layout)).getChildCount());
	}

	@Test
	public void likeAndFavourite() {
		Activity k = item("数字化转型的三个误区");
		TextView ups = (TextView) k.findViewById(R.id.knowledge_up_count), favs = (TextView) k.findViewById(R.id.knowledge_collect_count);
		// The like and favourite counts start at 1 and 0. Each bar toggles: the first click raises
		// its count and the second lowers it again.
		assertEquals("1 0", ups.getText() + " " + favs.getText());
		k.findViewById(R.id.knowledge_up_bar).performClick();
		App.until(() -> "已赞".equals(getTextOfLatestToast()));
		assertEquals("2", ups.getText().toString());
		k.findViewById(R.id.knowledge_up_bar).performClick();
		App.until(() -> "取消赞".equals(getTextOfLatestToast()));
		assertEquals("1", ups.getText().toString());

		k.findViewById(R.id.knowledge_collect_bar).performClick();
		App.until(() -> "收藏成功".equals(getTextOfLatestToast()));
		assertEquals("1", favs.getText().toString());
		// Page 2 of my footprint lists favourites. The item must appear after it is favourited.
		View favourites = footprint(2);
		App.until(() -> texts(favourites).contains("数字化转型的三个误区 领导力"));
		k.findViewById(R.id.knowledge_collect_bar).performClick();
		App.until(() -> "取消收藏成功".equals(getTextOfLatestToast()));
		assertEquals("0", favs.getText().toString());
		View after = footprint(2);
		// Waiting for another favourite to show proves the page has loaded before its absence is
		// checked.
		App.until(() -> texts(after).contains("领导者的自我修养"));
		assertFalse(texts(after).contains("数字化转型的三个误区"));
	}

	@Test
	public void question() {
		Activity k = item("有效沟通的五个原则");
		// The action bar's right button opens the question dialog, whose title is checked.
		k.findViewById(R.id.actionbar_right_button).performClick();
		App.idle(10);
		assertEquals("我要提问", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.knowledge_comment_dialog_title)).getText());
		send("", false);
		assertEquals("提问不能为空", getTextOfLatestToast());
		send("怎样练习倾听？", false);
		App.until(() -> "提问成功".equals(getTextOfLatestToast()));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		App.idle(10);
		// Tab 3 is the personal centre. The new question must appear in my Q&A list there.
		main.findViewById(R.id.personal_center_my_qa).performClick();
		Activity qa = App.next();
		App.until(() -> texts(qa.findViewById(R.id.knowledge_list_list_view)).contains("怎样练习倾听？"));
	}

	@Test
	public void shareToMoments() {
		item("有效沟通的五个原则").findViewById(R.id.knowledge_share_bar).performClick();
		Activity wx = App.next();
		// The share opens WXEntryActivity, which finishes at once and reports the share in a
		// toast.
		assertTrue(wx instanceof WXEntryActivity && wx.isFinishing());
		assertEquals("已经分享到朋友圈", getTextOfLatestToast());
	}

	@Test
	public void picture() {
		item("领导者的自我修养").findViewById(R.id.knowledge_content_thumb).performClick();
		Activity p = App.next();
		App.until(() -> p.findViewById(R.id.loading_pb).getVisibility() == View.GONE);
		assertEquals(320, ((BitmapDrawable) ((ImageView) p.findViewById(R.id.image_iv)).getDrawable()).getBitmap().getWidth());

		Activity missing = App.open(new Intent(App.app(), PictureDetailActivity.class).putExtra("img_relative_url", "files/none.png"));
		App.until(() -> missing.findViewById(R.id.loading_pb).getVisibility() == View.GONE);
		assertEquals("获取原始图片失败，请重试", getTextOfLatestToast());
	}

	@Test
	public void video() {
		item("三分钟读懂财务报表").findViewById(R.id.knowledge_content_play).performClick();
		// The player gets the remote URI. After the download it plays from a local path whose file
		// is not empty.
		assertEquals("http://files.example/files/video.mp4", shadowOf(videoView(App.next())).getVideoURIString());

		rowView(list.findViewById(R.id.knowledge_list_list_view), "三分钟读懂财务报表").findViewById(R.id.knowledge_list_item_download).performClick();
		assertEquals("开始下载...", getTextOfLatestToast());
		App.until(() -> "下载成功".equals(getTextOfLatestToast()));
		// Page 3 of my footprint lists offline items.
		View offline = footprint(3);
		App.until(() -> texts(offline).contains("三分钟读懂财务报表"));
		open(offline, "三分钟读懂财务报表").findViewById(R.id.knowledge_content_play).performClick();
		String path = shadowOf(videoView(App.next())).getVideoPath();
		assertTrue(path, new File(path).length() > 0);
	}

	@Test
	public void openedById() {
		App.login();
		Activity k = byId("5");
		View page = k.findViewById(R.id.knowledge_scroll_view);
		App.until(() -> texts(page).contains("一次艰难的谈判") && k.findViewById(R.id.knowledge_comment_progress_bar).getVisibility() == View.GONE);
		assertTrue(texts(page).contains("谈判前先列出底线。"));
		App.until(byId("99")::isFinishing);
		assertTrue(App.open(new Intent(App.app(), KnowledgeActivity.class)).isFinishing());
	}

	static Activity byId(String id) {
		return App.open(new Intent(App.app(), KnowledgeActivity.class).putExtra("KNOWLEDGE_ID", id).putExtra("KNOWLEDGE_TYPE", 14));
	}

	/** Fills in the open comment dialog and sends it. */
	static void send(String text, boolean anonymous) {
		// The first idle lets the dialog appear before it is looked up. The last one runs what the
		// send button posted.
		App.idle(10);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.knowledge_comment_dialog_edit)).setText(text);
		((CheckBox) d.findViewById(R.id.knowledge_dialog_anonymous_button)).setChecked(anonymous);
		d.findViewById(R.id.knowledge_comment_dialog_right_button).performClick();
		App.idle(10);
	}

	/** Logs in, opens the first required plan from tab 1 and the row of the item named name; returns its detail screen. */
	static Activity item(String name) {
		main = App.login();
		ListView plans = list(main.findViewById(R.id.my_learning_list_view));
		// More than one adapter entry is needed because the tap below uses child 1.
		App.until(() -> plans.getAdapter().getCount() > 1);
		App.idle(10);
		plans.getChildAt(1).findViewById(R.id.plan_list_item_go).performClick();
		list = App.next();
		return open(list, name);
	}

	/** From the personal centre, my footprint's page (2 favourites, 3 offline); returns the page's view. */
	static View footprint(int page) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		App.idle(10);
		main.findViewById(R.id.personal_center_footprint).performClick();
		FragmentActivity f = (FragmentActivity) App.next();
		((ViewPager) f.findViewById(R.id.footprint_pager)).setCurrentItem(page);
		App.idle(10);
		return f.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.footprint_pager + ":" + page).getView();
	}

	static Activity open(Activity a, String name) {
		// Delegates to the View overload, starting at the list screen's knowledge list.
		return open(a.findViewById(R.id.knowledge_list_list_view), name);
	}

	/** Taps the row of the item named name in the knowledge list under root and returns the detail screen it opens. */
	static Activity open(View root, String name) {
		View row = rowView(root, name);
		ListView rows = (ListView) row.getParent();
		int i = rows.getPositionForView(row);
		// The position also serves as the row id.
		rows.performItemClick(row, i, i);
		return App.next();
	}

	static View rowView(View root, String name) {
		ListView rows = list(root);
		App.until(() -> rows.getAdapter().getCount() > 1);
		// A ListView keeps views only for visible rows, so each entry from 1 on is scrolled into
		// view and its view is fetched relative to the first visible position. A missing title
		// fails the test.
		for (int i = 1; i < rows.getAdapter().getCount(); i++) {
			rows.setSelection(i);
			App.idle(10);
			View row = rows.getChildAt(i - rows.getFirstVisiblePosition());
			if (name.equals(((TextView) row.findViewById(R.id.knowledge_list_item_title)).getText().toString())) return row;
		}
		throw new AssertionError("no row " + name);
	}

	static VideoView videoView(Activity a) {
		// The VideoView is the first child of the first child of the content frame in the player's
		// layout.
		return (VideoView) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	/** Drags a pull-to-refresh view by dy (down > 0, up < 0) and lets go. */
	static void pull(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		// Four moves cover dy in quarter steps. For dy = -300 the finger goes to y 325, 250, 175
		// and 100, and lifts at 100.
		for (int i = 1; i <= 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 400 + dy * i / 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
	}

	static ListView list(View v) {
		if (v instanceof ListView) return (ListView) v;
		// Depth-first: returns the first ListView found, or null when the tree has none.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = list(((ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	/** The visible texts under v, separated by spaces. */
	static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) return "";
		// Each TextView adds its text and a space, so an empty TextView adds just a space. The
		// replace below collapses the double space this makes; for example "a " + " " gives "a  ",
		// which becomes "a ".
		String s = v instanceof TextView ? ((TextView) v).getText() + " " : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
		return s.replace("  ", " ");
	}
}
