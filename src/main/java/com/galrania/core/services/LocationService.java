package com.galrania.core.services;

import com.galrania.core.Resource;
import com.galrania.core.services.location.LocationListener;

/**
 * 提供定位服务的接口，定位发现Address后，通过监听器返回给上层处理
 * 
 *
 */
public interface LocationService extends Resource {
	
	/**
	 * 添加位置服务监听器
	 * @param listeners
	 */
	public void addLocationListener(LocationListener... listeners);
	/**
	 * 启动位置服务
	 */
	public void start();
	/**
	 * 停止位置服务，并不清除监听器
	 */
	public void stop();
	/**
	 * 主动请求一次定位
	 */
	public void requestLocation();
	
}
