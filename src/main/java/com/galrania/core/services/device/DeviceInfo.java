/*
 * Device description whose fields are all strings, including resolution in width*height form. The
 * fields are package-private and have no setters, so they can only be written from code inside
 * this package; getters expose most of them to callers.
 */
package com.galrania.core.services.device;

/**
 * 设备信息，由DeviceServiceImpl填写
 */
public class DeviceInfo {

	/** Pad或Mobile */
	String terminal;
	String brand;
	String model;
	String sdkVersion;
	String os;
	String cpu;
	/** 宽*高 */
	String resolution;
	String uid;
	String deviceToken;
	String deviceId;
	String phoneNumber;
	String operator;
	String netType;

	public String getTerminal() {
		return terminal;
	}

	public String getBrand() {
		return brand;
	}

	public String getModel() {
		return model;
	}

	public String getCpu() {
		return cpu;
	}

	public String getResolution() {
		return resolution;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getOperator() {
		return operator;
	}

	public String getNetType() {
		return netType;
	}
}
