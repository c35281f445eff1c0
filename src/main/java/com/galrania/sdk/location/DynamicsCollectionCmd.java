/*
 * On each location callback, sends the latitude, longitude and current network type to the device
 * upload route, with no result handler.
 */
package com.galrania.sdk.location;

import com.galrania.core.services.DSManager;
import com.galrania.core.services.location.Address;
import com.galrania.core.services.location.LocationListener;
import com.galrania.sdk.push.rpc.http.DeviceInfoUpload;

import java.util.HashMap;

/**
 * 定位后上传设备的动态信息(位置、网络)
 */
public class DynamicsCollectionCmd implements LocationListener {

	@Override
	public void handlerLocation(Address address) {
		HashMap<String, String> dynamics = new HashMap<String, String>();
		dynamics.put("latitude", String.valueOf(address.getLatitude()));
		dynamics.put("longitude", String.valueOf(address.getLongitude()));
		dynamics.put("netWorkType", DSManager.getDeviceService().getNetType());
		// Inside DeviceInfoUpload the keys become body.latitude and so on; passing a null handler
		// means the outcome is ignored.
		new DeviceInfoUpload(dynamics, null).execute();
	}

}
