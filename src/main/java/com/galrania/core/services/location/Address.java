/*
 * Holds one location result. The address text parts can only be set, while latitude, longitude and
 * time can be both set and read back.
 */
package com.galrania.core.services.location;

/**
 * 一次定位得到的位置
 */
public class Address {

	private String address;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNumber;
	/**
	 * An unset double stays 0.0, so an unset coordinate cannot be told apart from a real zero.
	 */
	private double latitude;
	private double longitude;
	/** 定位时间（毫秒） */
	private long time;

	public void setAddress(String address) {
		this.address = address;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
