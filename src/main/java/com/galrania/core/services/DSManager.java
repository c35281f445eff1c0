/*
 * Static access point that returns the shared location and device service singletons, so callers
 * need not name the implementation classes.
 */
package com.galrania.core.services;

import com.galrania.core.services.device.DeviceServiceImpl;
import com.galrania.core.services.location.DefaultLocationService;

/**
 * 底层接口统一管理类，使外部可直接使用底层接口
 * 
 */
public class DSManager {
	public static LocationService getLocationService(){
		return DefaultLocationService.getInstance();
	}
	
	public static DeviceService getDeviceService(){
		return DeviceServiceImpl.getInstance();
	}
}
