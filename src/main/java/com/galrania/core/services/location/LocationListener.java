package com.galrania.core.services.location;

/**
 * 位置监听器，用于监听位置后上层需处理的事件
 * 
 */
public interface LocationListener {
	
	
	/**
	 * 此处不做异常处理
	 * @param address
	 */
	public void handlerLocation(Address address);
}
