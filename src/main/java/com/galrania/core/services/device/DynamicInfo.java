/*
 * Holder for a network type and a carrier string, which are set through its two setters.
 */
package com.galrania.core.services.device;

/**
 * 设备的动态信息：网络类型与运营商
 */
public class DynamicInfo {

	private String network;

	private String carrier;

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
}
