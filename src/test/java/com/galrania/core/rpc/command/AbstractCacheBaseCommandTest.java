/*
 * Drives AbstractCacheBaseCommand through a Plan subclass. Plan's go() counts its runs and answers
 * with bytes, or with nothing for a non-zero status. Its cache key "plan" and remote version "1"
 * place the stored entry at plan_1 in the cache directory. runs() shows whether doInBackground
 * reached go() or served the cached bytes.
 */
package com.galrania.core.rpc.command;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galrania.core.SimpleApplication;
import com.galrania.core.rpc.Result;
import com.galrania.core.util.DeviceUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A command whose answer is kept under the server's version and served from the cache while that version holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SimpleApplication.class)
public class AbstractCacheBaseCommandTest {

	private static class Plan extends AbstractCacheBaseCommand {
		private final int status;
		private int runs;

		Plan(int status) {
			super(null);
			this.status = status;
		}

		@Override
		public Result go() {
			runs++;
			Result r = new Result();
			r.status = status;
			r.object = status == 0 ? "答".getBytes(StandardCharsets.UTF_8) : null;
			return r;
		}

		@Override
		protected String getCahcheKey() {
			return "plan";
		}

		@Override
		String getRemoteVer(String localVer) {
			return "1";
		}

		/** How often the command ran to give its answer. */
		int runs() {
			assertEquals("答", new String((byte[]) doInBackground().object, StandardCharsets.UTF_8));
			return runs;
		}
	}

	@Test
	public void answerIsKeptUnderTheRemoteVersionAndFetchedAgainWhenTheCacheCannotBeRead() {
		// A failed answer (status 500) must not be cached, so the next Plan still runs go once.
		new Plan(500).doInBackground();
		assertEquals(1, new Plan(0).runs());
		assertEquals(0, new Plan(0).runs());

		Application app = RuntimeEnvironment.getApplication();
		File kept = new File(DeviceUtil.hasSdCard() ? app.getExternalCacheDir() : app.getCacheDir(), "plan_1");
		// Putting a directory in place of the kept file makes the cache unreadable, so go has to
		// run again.
		kept.delete();
		kept.mkdir();
		assertEquals(1, new Plan(0).runs());
	}
}
