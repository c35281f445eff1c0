package com.galrania.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.galrania.core.rpc.http.client.cache.DiskInitUtil;
import com.telnenex.App;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Voice recording on Robolectric's media shadows: record, stop, play. */
@RunWith(RobolectricTestRunner.class)
public class RecordingManagerTest {

	@Test
	public void recordsAClipOfASecondOrMoreAndPlaysIt() throws Exception {
		RecordingManager rec = RecordingManager.getInstance();
		// A null second argument is accepted.
		rec.recording(App.app(), null);
		assertNull(rec.stopRec()); // under a second: dropped

		rec.recording(App.app(), null);
		Thread.sleep(1100); // the clip's second is measured by a java.util.Timer, on the real clock
		String path = rec.stopRec();
		// The clip goes into the shared store path with an .amr suffix.
		assertEquals(DiskInitUtil.getStorePath(App.app()), new File(path).getParent());
		assertTrue(path.endsWith(".amr"));

		Files.write(new File(path).toPath(), new byte[] {'#', '!', 'A', 'M', 'R'}); // what the microphone would have written
		MediaPlayer[] player = new MediaPlayer[1];
		// Media info with a 2000 ms duration lets the shadow player accept this file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// Captures the player that playRec creates so its state can be checked.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		rec.playRec(path);
		assertTrue(player[0].isPlaying());
	}
}
