package com.telnenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;

/**
 * CeibsApplication as the host runs it: Robolectric's device reports no free memory, which the image cache sizes
 * itself from, so the host device reports 256 MB before the application starts.
 */
public class HostApplication extends CeibsApplication {

	@Override
	public void onCreate() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// 256L << 20 is 268,435,456 bytes. It is set before super.onCreate(), where the cache
		// reads it.
		info.availMem = 256L << 20;
		shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setMemoryInfo(info);
		super.onCreate();
	}
}
