/*
 * Collects device details from Android Build fields and DeviceUtil, and caches the full DeviceInfo
 * in a lazily created singleton. On first collection the device token is also saved in the
 * DEVICE_INFO preferences file. getDeviceToken falls back to that stored value when the live token
 * is empty. Network type, carrier, availability and screen width are queried fresh on each call.
 */
package com.galrania.core.services.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.galrania.core.ApplicationContext;
import com.galrania.core.services.DeviceService;
import com.galrania.core.util.DeviceUtil;

public class DeviceServiceImpl implements DeviceService {

	private static DeviceServiceImpl instance;

	/**
	 * Taken when the singleton is built, so ApplicationContext must already hold the application
	 * by then.
	 */
	private Context ctx = ApplicationContext.getInstance().getApplication();

	private DeviceInfo deviceInfo;

	public static DeviceServiceImpl getInstance() {
		if (instance != null) {
			return instance;
		} else {
			synchronized (DeviceServiceImpl.class) {
				if (instance == null) {
					instance = new DeviceServiceImpl();
				}
			}
			return instance;
		}
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		// The first call builds and caches the info and later calls return the same object, so
		// fields such as netType keep their first-call values.
		if (deviceInfo != null) {
			return deviceInfo;
		} else {
			deviceInfo = new DeviceInfo();
			deviceInfo.terminal = DeviceUtil.isPad(ctx) ? "Pad" : "Mobile";
			deviceInfo.brand = Build.BRAND;
			deviceInfo.model = Build.MODEL;
			deviceInfo.sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
			deviceInfo.os = "Android";
			deviceInfo.cpu = Build.CPU_ABI;
			deviceInfo.resolution = DeviceUtil.getScreenWidth(ctx) + "*" + DeviceUtil.getScreenHeight(ctx);
			deviceInfo.uid = DeviceUtil.getMacAddress(ctx);
			deviceInfo.deviceToken = DeviceUtil.getDeviceId(ctx);
			deviceInfo.deviceId = deviceInfo.deviceToken;
			deviceInfo.phoneNumber = DeviceUtil.getPhoneNumber(ctx);
			deviceInfo.operator = DeviceUtil.getProvidersName(ctx);
			deviceInfo.netType = DeviceUtil.getNetType(ctx);

			String sdid = getStoreDeviceId();
			// Rewrites the stored token when none is stored or when it differs from the current
			// device id.
			if (TextUtils.isEmpty(sdid) || !sdid.equals(deviceInfo.getDeviceId())) {
				writeStoreDeviceId(deviceInfo.getDeviceId());
			}

			return deviceInfo;
		}
	}

	@Override
	public DynamicInfo getDynamicInfo() {
		DynamicInfo dynamicInfo = new DynamicInfo();
		dynamicInfo.setNetwork(DeviceUtil.getNetType(ctx));
		dynamicInfo.setCarrier(DeviceUtil.getProvidersName(ctx));
		return dynamicInfo;
	}

	private String getStoreDeviceId() {
		SharedPreferences sp = ctx.getSharedPreferences("DEVICE_INFO", Context.MODE_APPEND);
		return sp.getString("device_token", "");
	}

	private void writeStoreDeviceId(String deviceId) {
		SharedPreferences sp = ctx.getSharedPreferences("DEVICE_INFO", Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("device_token", deviceId);
		editor.commit();
		editor.clear();
	}

	@Override
	public boolean isNetworkAvailable() {
		return DeviceUtil.isNetworkAvailable(ctx);
	}

	@Override
	public int getScreenWidth() {
		return DeviceUtil.getScreenWidth(ctx);
	}

	@Override
	public String getDeviceToken() {
		// getDeviceInfo caches by itself, so this only forces the first collection.
		if (deviceInfo == null)
			deviceInfo = getDeviceInfo();
		String deviceToken = deviceInfo.getDeviceToken();
		if (TextUtils.isEmpty(deviceToken))
			deviceToken = getStoreDeviceId();
		return deviceToken;
	}

	@Override
	public String getNetType() {
		return DeviceUtil.getNetType(ctx);
	}

}
