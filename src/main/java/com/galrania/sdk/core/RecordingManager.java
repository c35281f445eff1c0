/*
 * Singleton that records microphone audio to AMR files and plays them back. recording() starts a
 * recorder into a new file, and a timer marks the one-second point and stops recording at sixty
 * seconds, sending the path through the caller's Message. stopRec() is the shared stop path for
 * the caller and that timer, and it keeps the file only if the one-second mark was reached.
 * playRec() and releaseResource() manage the single player and recorder held in fields.
 */
package com.galrania.sdk.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.galrania.core.ApplicationContext;
import com.galrania.core.rpc.http.client.cache.DiskInitUtil;
import com.galrania.core.rpc.http.client.cache.DiskSpaceException;
import com.galrania.core.services.DSManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class RecordingManager {
	private static RecordingManager instance = null;

	/**
	 * Double-checked locking creates one instance on first use.
	 */
	public static RecordingManager getInstance() {
		if (instance == null) {
			synchronized (RecordingManager.class) {
				if (instance == null) {
					instance = new RecordingManager();
				}
			}
		}
		return instance;
	}

	private File mRecAudioFile;
	// 录音
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	/**
	 * Set by the timer one second after recording begins; recordings stopped before then are
	 * deleted.
	 */
	private boolean is1second = false;
	private Timer timer = new Timer();

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void recording(Context ctx, final Message msg) {
		// Reset so each new recording starts below the one-second minimum.
		is1second = false;
		String storePath = "";
		try {
			storePath = DiskInitUtil.getStorePath(ApplicationContext
					.getInstance().getApplication().getApplicationContext());
		} catch (DiskSpaceException e1) {
			e1.printStackTrace();
		}

		File fPath = new File(storePath);

		if (!fPath.exists()) {
			fPath.mkdirs();
		}
		// The file name is the device id followed by the millisecond timestamp, so each start gets
		// a new file.
		mRecAudioFile = new File(fPath, DSManager.getDeviceService()
				.getDeviceInfo().getDeviceId()
				+ new Date().getTime() + ".amr");

		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		// The recorder's own limit matches the 60-second timer task below.
		mRecorder.setMaxDuration(60000);
		mRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
		Log.e("mRecorder.setOutputFile:", mRecAudioFile.getAbsolutePath());
		// A fresh Timer is needed because stopRec cancels and nulls the previous one, and a
		// cancelled Timer cannot schedule again.
		timer = new Timer();
		try {
			mRecorder.prepare();
			// 在程序中明确指定定时执行的时间
			TimerTask task1 = new TimerTask() {
				@Override
				public void run() {
					is1second = true;
				}
			};
			TimerTask task60 = new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer thread. The path sent is null when stopRec does not keep
					// the file, and what is set to 0 before the message goes to its target.
					String path = stopRec();
					msg.what = 0;
					msg.obj = path;
					msg.sendToTarget();
				}
			};
			timer.schedule(task1, 1000);
			timer.schedule(task60, 1000 * 60);

			mRecorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// On failure the recorder is released and both pending tasks are cancelled, so neither
			// fires later.
			mRecorder.release();
			timer.cancel();
		} catch (IOException e) {
			e.printStackTrace();
			mRecorder.release();
			timer.cancel();
		}
	}

	/**
	 * Synchronized because both the caller and the 60-second task may call it. For example, if it
	 * is stopped at 0.5 s, is1second is still false, so the file is deleted and null is returned.
	 * If it is stopped at 5 s, the path is returned. With no active recorder it returns "ok"
	 * without touching files.
	 */
	public synchronized String stopRec() {
		String s = null;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		try {
			if (mRecorder == null) {
				return "ok";
			}
			if (mRecorder != null) {
				mRecorder.stop();
			}
			if (is1second) {
				s = mRecAudioFile.getAbsolutePath();
			} else {
				File file = new File(mRecAudioFile.getAbsolutePath());
				if (file != null) {
					file.delete();
				}
			}
		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(), ex.getMessage(), ex.getCause());
		} finally {
			// The recorder is released and cleared even if stop() threw, so the next recording
			// builds a fresh MediaRecorder.
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
		}

		return s;
	}

	public void playRec(String path) {
		// Any previous player is stopped and released first, so only one playback runs at a time.
		if (mPlayer != null) {
			if (mPlayer.isPlaying())
				mPlayer.stop();
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();

		FileInputStream fis = null;
		try {
			File file = new File(path);
			fis = new FileInputStream(file);
			mPlayer.reset();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// The data source is the stream's descriptor. prepare() is synchronous, so the stream
			// is closed only after playback has started.
			mPlayer.setDataSource(fis.getFD());
			mPlayer.setVolume(1.0f, 1.0f);
			Log.d(getClass().getSimpleName(), "playRec:" + path);
			mPlayer.prepare();
			mPlayer.start();
			fis.close();
		} catch (IOException e) {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			e.printStackTrace();
		}
	}

	/**
	 * Frees both the player and the recorder and nulls them, so later calls create fresh ones.
	 */
	public void releaseResource() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying())
				mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}

	}

}
