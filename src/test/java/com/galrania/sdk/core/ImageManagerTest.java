/*
 * Exercises ImageManager's download into an ImageView and its file upload, after StandIns.start(),
 * reset() and an initialize call on the app. The shared LocalCallBack stores the reply object, or
 * "no" on failure, in reply[0]. App.until waits for that slot to be set before each check.
 */
package com.galrania.sdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.telnenex.App;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StandIns;
import stub.pusher.Uploads;

/** The SDK's image jobs against the stand-ins: a download into an ImageView, then an upload to the pusher. */
@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {

	private final Object[] reply = new Object[1];
	private final ImageManager.LocalCallBack callBack = new ImageManager.LocalCallBack() {
		public void callBack(Object obj) {
			reply[0] = obj;
		}

		public void no() {
			reply[0] = "no";
		}

		public void updateProgres(long planSize, long curSize) {
		}
	};

	@Before
	public void standIns() {
		StandIns.start();
		StandIns.reset();
		ImageManager.getInstance().initialize(App.app());
	}

	private static Bitmap bitmap(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void loadImageDownloadsIntoTheViewThenServesItFromMemory() {
		String url = "http://files.example/files/picture.png";
		final ImageView view = new ImageView(App.app());
		ImageManager.getInstance().loadImage(url, view, 320, 240, callBack);
		App.until(() -> reply[0] != null);
		// The 320 by 240 request decodes the picture into a bitmap 320 pixels wide.
		assertEquals(320, bitmap(view).getWidth());

		ImageView again = new ImageView(App.app());
		// A second load of the same URL and size, with no callback, must give back the very same
		// Bitmap instance at once, with no waiting.
		ImageManager.getInstance().loadImage(url, again, 320, 240, null);
		assertSame(bitmap(view), bitmap(again));

		reply[0] = null; // an https address is remote too: the file just downloaded for its path serves it
		ImageView secure = new ImageView(App.app());
		ImageManager.getInstance().loadImage(url.replace("http:", "https:"), secure, 320, 240, callBack);
		App.until(() -> reply[0] != null);
		assertEquals(320, bitmap(secure).getWidth());
	}

	@Test
	public void uploadImageSendsTheFileAndReportsTheReply() throws Exception {
		File file = new File(App.app().getCacheDir(), "photo.png");
		byte[] bytes = Files.readAllBytes(new File("stubs/stub/platform/files/picture.png").toPath());
		Files.write(file.toPath(), bytes);
		ImageManager.getInstance().uploadImage(file, App.app(), callBack);
		App.until(() -> reply[0] != null);
		// Pulls the "key" value out of the JSON reply text to look up what Uploads received under
		// it.
		String key = ((String) reply[0]).replaceAll(".*\"key\":\"(\\w+)\".*", "$1");
		// The reply must report the byte count of the file that was sent.
		assertTrue(reply[0] + "", ((String) reply[0]).contains("\"size\":" + bytes.length));
		assertArrayEquals(bytes, Uploads.files.get(key));
	}
}
