/*
 * Picks the folder for HTTP cache files, preferring a galrania folder under external storage while
 * it is mounted and otherwise using one under the app's internal cache directory. getStorePath
 * throws DiskSpaceException when neither path can be had. Each level helper creates its folder,
 * with an empty .nomedia marker, the first time the folder is missing, and returns null when its
 * base directory is unavailable.
 */
package com.galrania.core.rpc.http.client.cache;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.galrania.core.VersionSelecter;

import java.io.File;
import java.io.IOException;

/**
 * 缓存目录初始化：优先使用外部存储的二级缓存目录，不可用时退回到内部的一级缓存目录
 */
public class DiskInitUtil {

	public static String getStorePath(Context ctx) throws DiskSpaceException {

		// Both levels are resolved before choosing, so the internal folder is created even when
		// the external one is used.
		String startUpLevel1 = getLevel1(ctx);
		String startUpLevel2 = getLevel2(ctx);
		String storePath = null;

		if (isAllowExternalStorage() && startUpLevel2 != null) {
			storePath = startUpLevel2;
		} else if (startUpLevel1 != null) {
			storePath = startUpLevel1;
		} else {
			// Reached only when the internal cache directory did not exist, whatever the actual
			// reason.
			throw new DiskSpaceException("disk space full");
		}

		return storePath;
	}

	/*** 一级缓存的初始化 **/
	private static String getLevel1(Context ctx) {
		File startUpLevel1 = null;

		File startup = ctx.getCacheDir();
		if (startup.exists()) {
			startUpLevel1 = new File(startup.getAbsoluteFile() + "/galrania");
			// The .nomedia marker is made only together with a new folder; an existing folder is
			// returned as is.
			if (!startUpLevel1.exists()) {

				startUpLevel1.mkdir();

				File nomediaFile = new File(startUpLevel1.getAbsoluteFile()
						+ "/.nomedia");

				if (!nomediaFile.exists()) {
					try {
						nomediaFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				Log.d("startUpLevel1", "创建一级缓存目录。。。"
						+ startUpLevel1.getAbsolutePath());
			}
		}
		return startUpLevel1 != null ? startUpLevel1.getAbsolutePath() : null;
	}

	/*** 二级缓存初始化 **/
	private static String getLevel2(Context ctx) {
		File startUpLevel2 = null;

		boolean available = isAllowExternalStorage();
		File external = null;
		// With hasAPI8 the app-specific external cache dir is used, which can be null when storage
		// is unavailable; otherwise the external storage root is used.
		if (VersionSelecter.hasAPI8()) {
			external = ctx.getExternalCacheDir();
		} else {
			external = Environment.getExternalStorageDirectory();
		}
		if (available && external != null && external.exists()) {
			startUpLevel2 = new File(external.getAbsoluteFile() + "/galrania");
			if (!startUpLevel2.exists()) {
				startUpLevel2.mkdir();

				File nomediaFile = new File(startUpLevel2.getAbsoluteFile()
						+ "/.nomedia");

				if (!nomediaFile.exists()) {
					try {
						nomediaFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				Log.d("startUpLevel2", "创建SD二级缓存目录。。。"
						+ startUpLevel2.getAbsolutePath());
			}
		}
		return startUpLevel2 != null ? startUpLevel2.getAbsolutePath() : null;
	}

	private static boolean isAllowExternalStorage() {

		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so a read-only mount is treated as unavailable.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

}
