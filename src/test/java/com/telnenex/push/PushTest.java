/*
 * Exercises the push SDK after App.login against PusherStandIn. It runs the GalraniaPushService
 * that the login queued until the device token is logged in on the pusher, then pushes ids that
 * make the app start a knowledge or message screen. It also opens those screens from
 * xg_custom_content extras, calls the GalraNiaClient settings API, and sends a connectivity
 * broadcast after the pusher drops the connection. The handler field appends every success or
 * failure string to replies. reply waits for the oldest one, removes it and returns its parsed
 * body, so replies are consumed in call order.
 */
package com.telnenex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.galrania.core.services.DSManager;
import com.galrania.sdk.core.AppConstant;
import com.galrania.sdk.core.GalraNiaClient;
import com.galrania.sdk.core.GalraNiaHandler;
import com.galrania.sdk.push.rpc.PushSocketTemplate;
import com.galrania.sdk.service.GalraniaPushService;
import com.telnenex.App;
import com.telnenex.R;
import com.telnenex.common.KnowledgeActivity;
import com.telnenex.personal.message.MessageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.pusher.PusherStandIn;

/**
 * The push jobs through the app against the pusher stand-in: the SDK starting after login, a pushed message opening
 * its screen, an XG notification click, the push settings, and the login again after the connection is lost.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * JUnit makes a new instance for each test, so no replies carry over between tests.
	 */
	private final List<String> replies = new ArrayList<String>();
	private final GalraNiaHandler handler = new GalraNiaHandler() {
		public void success(String msg) {
			replies.add(msg);
		}

		public void fail(String msg) {
			// The prefix makes a failure unparseable as JSON, so reply throws instead of returning
			// a body.
			replies.add("fail: " + msg);
		}
	};

	@Test
	public void loginStartsThePushServiceWhichLogsInOnTheSocket() {
		loginWithPush();
		// AppConstant's static fields hold what the login passed to the SDK.
		assertEquals("ceibs", AppConstant.appkey);
		assertEquals("127.0.0.1", AppConstant.pushHost);
		assertTrue(PushSocketTemplate.getInstance().getSocketTemplate().isConnected());
	}

	@Test
	public void pushedMessageOpensItsKnowledgeOrMessage() {
		loginWithPush();
		// The started intent is read from the queue, then opened to check what the screen shows.
		assertEquals(1, PusherStandIn.push("101"));
		Intent knowledge = nextStarted();
		assertEquals(KnowledgeActivity.class.getName(), knowledge.getComponent().getClassName());
		assertEquals("4", knowledge.getStringExtra("KNOWLEDGE_ID"));
		assertEquals(14, knowledge.getIntExtra("KNOWLEDGE_TYPE", 0));
		assertShows(App.open(knowledge), R.id.knowledge_topic_text, "数字化转型的三个误区");

		// A second pushed id goes the same way but opens a message screen.
		assertEquals(1, PusherStandIn.push("102"));
		Activity message = App.open(nextStarted());
		assertTrue(message instanceof MessageActivity);
		assertShows(message, R.id.name, "新课程上线");
	}

	@Test
	public void xgNotificationClickOpensItsKnowledgeOrMessage() {
		login();
		// The extra carries JSON naming the knowledge id, and the screen shows that item's topic.
		assertShows(App.open(new Intent(App.app(), KnowledgeActivity.class).putExtra("xg_custom_content", "{\"knowledge\":\"4\"}")),
				R.id.knowledge_topic_text, "数字化转型的三个误区");
		assertShows(App.open(new Intent(App.app(), MessageActivity.class)
				.putExtra("xg_custom_content", "{\"ent_key\":\"ceibs\",\"message_id\":\"1\"}")), R.id.name, "平台升级通知");
	}

	@Test
	public void pushSettingsReachThePusher() throws Exception {
		login();
		GalraNiaClient.getPushSetting(handler);
		assertTrue(reply().getBoolean("message"));
		GalraNiaClient.setPushSetting("message", false, handler);
		assertEquals("ok", reply().getString("status"));
		// Neither rejected span queues a reply, so the next reply still answers getPushSetting.
		assertFalse(GalraNiaClient.setPushTimeSpan(25, 0, 8, 0, handler));
		assertFalse(GalraNiaClient.setPushTimeSpan(22, 0, 8, 0, handler));
		GalraNiaClient.getPushSetting(handler);
		JSONObject setting = reply();
		assertFalse(setting.getBoolean("message"));
		// After the rejected spans, from still reads 0800.
		assertEquals("0800", setting.getString("from"));

		// The accepted span 9:05 to 21:30 is stored as "0905" and "2130", with hours and minutes
		// zero-padded.
		assertTrue(GalraNiaClient.setPushTimeSpan(9, 5, 21, 30, handler));
		assertEquals("ok", reply().getString("status"));
		GalraNiaClient.getPushSetting(handler);
		setting = reply();
		assertEquals("0905", setting.getString("from"));
		assertEquals("2130", setting.getString("to"));

		HashMap<String, String> info = new HashMap<String, String>();
		info.put("netWorkType", "wifi");
		GalraNiaClient.registerDevice(info, handler);
		assertEquals("ok", reply().getString("status"));
		HashMap<String, String> action = new HashMap<String, String>();
		action.put("action", "read");
		GalraNiaClient.userActionUpload(action, handler);
		assertEquals("ok", reply().getString("status"));
	}

	@Test
	public void networkChangeLogsInAgainAfterTheConnectionIsLost() throws Exception {
		loginWithPush();
		PusherStandIn.drop();
		// The broadcast has to bring the device back onto the pusher after the drop, and App.until
		// polls for that.
		App.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		App.until(() -> PusherStandIn.loggedIn().contains(DSManager.getDeviceService().getDeviceToken()));
	}

	/** Logs in from the start as zhangsan, which also hands the device over to the push SDK. */
	private static void login() {
		App.login();
		// Clearing the queue means nextStarted sees only screens that a push starts.
		shadowOf(App.app()).clearNextStartedActivities();
	}

	/** Logs in, then runs the push service the login started, until the device is logged in on the pusher's socket. */
	private static void loginWithPush() {
		login();
		Intent service = shadowOf(App.app()).getNextStartedService();
		assertEquals(GalraniaPushService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records the started service, so the test creates it and runs
		// startCommand with the recorded intent.
		Robolectric.buildService(GalraniaPushService.class, service).create().startCommand(0, 1);
		App.until(() -> PusherStandIn.loggedIn().contains(DSManager.getDeviceService().getDeviceToken()));
	}

	private static Intent nextStarted() {
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda keep the intent it polled, which must not be null.
		App.until(() -> (started[0] = shadowOf(App.app()).getNextStartedActivity()) != null);
		return started[0];
	}

	private static void assertShows(Activity activity, int id, String text) {
		App.until(() -> text.equals(((TextView) activity.findViewById(id)).getText().toString()));
	}

	/** The body of the next answer the handler got. */
	private JSONObject reply() throws Exception {
		App.until(() -> !replies.isEmpty());
		// Removing the head keeps the replies in step with the calls, and each answer's fields sit
		// under body.
		return new JSONObject(replies.remove(0)).getJSONObject("body");
	}
}
