/*
 * Sets up process-wide state when the application starts. It stores the application context in
 * DataCenter and sets the push service web address. It then initializes the image manager, both
 * database DAOs and the crash handler.
 */
package com.telnenex;

import com.telnenex.data.DataCenter;
import com.telnenex.data.db.RpcCacheDBDao;
import com.telnenex.data.db.VideoDownloadDBDao;
import com.telnenex.util.ExceptionCrashHandler;
import com.telnenex.util.ImageManager;
import com.galrania.core.SimpleApplication;
import com.galrania.sdk.core.AppConstant;

public class CeibsApplication extends SimpleApplication{

	@Override
	public void onCreate() {
		super.onCreate();
		DataCenter.context = getApplicationContext();
		AppConstant.galraniaWeb = "http://203.0.113.10:9888/pusher/";
		ImageManager.getInstance().initialize(getApplicationContext());
		RpcCacheDBDao.getInstance().initialize(getApplicationContext());
		VideoDownloadDBDao.getInstance().initialize(getApplicationContext());
		ExceptionCrashHandler crashHandler = ExceptionCrashHandler.getInstance();
		crashHandler.init(this);
	}

	
	
}
