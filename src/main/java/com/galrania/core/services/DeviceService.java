/*
 * Contract for static device details, current network and carrier, network availability, screen
 * width, device token and network type.
 */
package com.galrania.core.services;

import com.galrania.core.services.device.DeviceInfo;
import com.galrania.core.services.device.DynamicInfo;

public  interface DeviceService {

	public DeviceInfo  getDeviceInfo();
	
	public DynamicInfo getDynamicInfo();
	
	public boolean isNetworkAvailable();
	
	public int getScreenWidth(); 
	
	public String getDeviceToken();
	
	public String getNetType();
}
