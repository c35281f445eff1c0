/*
 * Wraps the Baidu LocationClient as a singleton. Each location fix becomes an Address, and the two
 * latest fixes are kept in a static array. A fix goes to every registered listener only when there
 * is no earlier fix or it lies at least 1 km from the previous one. start creates and starts a
 * client only if listeners were set first. stop and requestLocation act only on a client that
 * start created.
 */
package com.galrania.core.services.location;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galrania.core.ApplicationContext;
import com.galrania.core.services.Provider;

import java.util.Date;

/**
 * 基于百度提供的Api来获取位置
 * 
 * @note 提供的各方法没有进行同步
 * @require 需要添加相应权限
 * 
 */
public class BaduLocationProvider implements Provider {

	private static BaduLocationProvider instance;

	private static double EARTH_RADIUS = 6378.137;

	private LocationClient mLocationClient;

	private LocationListener[] listeners;


	private BaduLocationProvider() {};

	public static BaduLocationProvider getInstance() {
		if (instance != null) {
			return instance;
		} else {
			synchronized (BaduLocationProvider.class) {
				if (instance == null) {
					instance = new BaduLocationProvider();
					// The history array is created with the instance; insertAddress and
					// getLastAddress expect it to be non-null.
					addrs = new Address[2];
				}
			}
			return instance;
		}
	}

	public void addLocationListener(LocationListener[] listeners) {
		// Replaces any listeners set earlier rather than adding to them.
		this.listeners = listeners;
	}

	public void start() {
		if (listeners == null) {
			Log.d("BadiLocationProvider", "No Listener found,not to do");
		} else {
			mLocationClient = new LocationClient(ApplicationContext.getInstance().getApplication().getApplicationContext());
			mLocationClient.setLocOption(getLocationOption());
			mLocationClient.setForBaiduMap(false);
			mLocationClient.registerLocationListener(new BDLocationListener() {

				@Override
				public void onReceivePoi(BDLocation location) {

				}

				@Override
				public void onReceiveLocation(BDLocation location) {
					// Reads the previous fix before inserting the new one, so the distance check
					// compares against the prior location and not against itself.
					Address oldAddr = getLastAddress();
					Address address = new Address();
					address.setAddress(location.getAddrStr());
					address.setCity(location.getCity());
					address.setDistrict(location.getDistrict());
					address.setLatitude(location.getLatitude());
					address.setLongitude(location.getLongitude());
					address.setProvince(location.getProvince());
					address.setStreet(location.getStreet());
					address.setStreetNumber(location.getStreetNumber());
					address.setTime(new Date().getTime());
					insertAddress(address);
					if (oldAddr == null || getDistance(address, oldAddr) >= 1)
						for (LocationListener listener : listeners)
							listener.handlerLocation(address);
				}

			});
			mLocationClient.start();

		}
	}

	protected void requestLocation() {
		if(mLocationClient != null)
			mLocationClient.requestLocation();
	}

	private LocationClientOption getLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setScanSpan(600000);
		option.setPriority(1); // GPS优先
		option.setPoiNumber(10);
		option.disableCache(true);
		return option;
	}

	public void stop() {
		if (null != mLocationClient && mLocationClient.isStarted()) {
			if (null != mLocationClient) {
				mLocationClient.stop();
			}
		}
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * 经纬度计算真实距离，保留4位小数
	 * 
	 * @param bAddr
	 * @param mAddr
	 * @return 以千米为单位
	 */
	public static double getDistance(Address bAddr, Address mAddr) {
		double radLat1 = rad(bAddr.getLatitude());
		double radLat2 = rad(mAddr.getLatitude());

		double a = rad(bAddr.getLatitude()) - rad(mAddr.getLatitude());
		double b = rad(bAddr.getLongitude()) - rad(mAddr.getLongitude());
		// Haversine formula: the central angle comes from the latitude and longitude differences
		// in radians and is then scaled by the earth radius in km.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimals: 1.23456 km gives round(12345.6) = 12346, which becomes 1.2346.
		return Math.round(s * 10000) / 10000.0;
	}

	private static Address[] addrs;

	private void insertAddress(Address addr) {
		if (addrs.length > 0) {
			int i;
			// Fills the first empty slot. Once all slots are full, it overwrites the entry with
			// the smallest time, so the array keeps the newest fixes.
			for (i = 0; i < addrs.length; i++) {
				if (addrs[i] == null) {
					addrs[i] = addr;
					return;
				}
			}
			int oldest = 0;
			for (i = 0; i < addrs.length; i++) {
				if (addrs[i].getTime() < addrs[oldest].getTime()) {
					oldest = i;
				}
			}
			addrs[oldest] = addr;
		}
	}

	private Address getLastAddress() {
		if (addrs.length > 0 && addrs[0] != null) {
			int i;
			Address addr;
			// Slots fill from index 0 upward, so the entry just before the first empty slot is the
			// latest. addrs[0] is non-null here, so i - 1 is never negative.
			for (i = 0; i < addrs.length; i++) {
				if (addrs[i] == null) {
					return addrs[i - 1];
				}
			}
			// When every slot is full, picks the entry with the largest time.
			addr = addrs[0];
			for (i = 0; i < addrs.length; i++) {
				if (addrs[i].getTime() > addr.getTime()) {
					addr = addrs[i];
				}
			}
			return addr;
		} else {
			return null;
		}
	}

}
