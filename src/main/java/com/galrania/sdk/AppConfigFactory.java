package com.galrania.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.galrania.core.ApplicationContext;
import com.galrania.sdk.core.AppConstant;

public class AppConfigFactory {

	private static AppConfigFactory instance;

	public static AppConfigFactory getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (AppConfigFactory.class) {
			if (instance == null) {
				instance = new AppConfigFactory();
			}
		}
		return instance;
	}
	
	/**
	 * 初始化
	 * 
	 * @param application
	 */
	public void initServiceConfig(Context application) {

		// The application is stored first, so ApplicationContext has it even when the meta-data
		// lookup fails.
		setApplication(application);

		try {
			Context ctx = application.getApplicationContext();
			ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				if(appInfo.metaData != null){
					// Runs only when meta-data exists. A missing "appkey" entry sets appkey to
					// null. Lookup errors are printed and swallowed.
					AppConstant.appkey = appInfo.metaData.get("appkey") != null ? appInfo.metaData.get("appkey").toString() : null;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private Context application;
	
	public Context getApplication() {
		return application;
	}
	
	public void setApplication(Context application) {
		// The Context must be an Application instance; any other Context fails this cast with
		// ClassCastException.
		ApplicationContext.getInstance().setApplication((Application) application);
		this.application = application;
	}

}
