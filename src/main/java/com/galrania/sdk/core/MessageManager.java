package com.galrania.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.galrania.core.services.DSManager;
import com.galrania.sdk.AppConfigFactory;
import com.galrania.sdk.location.DynamicsCollectionCmd;
import com.galrania.sdk.service.GalraniaPushService;

public class MessageManager {
	private static MessageManager instance;

	public static MessageManager getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (MessageManager.class) {
			if (instance == null) {
				instance = new MessageManager();
			}
		}
		return instance;
	}

	/**
	 * Order: register the application, start location collection, then start the push service only
	 * when manifest meta-data exists.
	 */
	public void initialize(Context context) {
		try {
			Context ctx = context.getApplicationContext();
			String packageName = ctx.getPackageName();
			// Only NameNotFoundException is caught here; failures from the location service
			// propagate to the caller.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			AppConfigFactory.getInstance().setApplication(context);

			DSManager.getLocationService().addLocationListener(new DynamicsCollectionCmd());
			DSManager.getLocationService().start();
			DSManager.getLocationService().requestLocation();

			// Without meta-data, appkey keeps its previous value and no push service starts. A
			// missing "appkey" entry still starts it, with a null extra.
			if(appInfo.metaData != null){
				String appKey = appInfo.metaData.get("appkey") != null ? appInfo.metaData.get("appkey").toString() : null;
				AppConstant.appkey = appKey;
				Intent intent = new Intent(context, GalraniaPushService.class);
				intent.putExtra("appkey", appKey);
				intent.putExtra("packageName", packageName);
				context.startService(intent);
			}
			
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
	}
}
