/*
 * Singleton LocationService that forwards listener registration, start, stop and location requests
 * to the shared Baidu provider. On first creation it registers itself with ResourceManager, and
 * releasing that resource stops the provider.
 */
package com.galrania.core.services.location;

import com.galrania.core.ResourceManager;
import com.galrania.core.services.LocationService;

/**
 * 默认位置服务
 */
public class DefaultLocationService implements LocationService {

	private static DefaultLocationService instance;

	private BaduLocationProvider provider;

	private DefaultLocationService() {
		provider = BaduLocationProvider.getInstance();
	}

	public static DefaultLocationService getInstance() {
		if (instance != null) {
			return instance;
		} else {
			synchronized (DefaultLocationService.class) {
				if (instance == null) {
					instance = new DefaultLocationService();
					ResourceManager.getInstance().addResource(instance);
				}
			}
			return instance;
		}
	}

	@Override
	public void addLocationListener(LocationListener... listeners) {
		// Ignores null or empty input. It passes a copy of the varargs array, so later changes to
		// the caller's array do not reach the provider.
		if (listeners != null && listeners.length > 0)
			provider.addLocationListener(listeners.clone());

	}

	@Override
	public void start() {
		provider.start();
	}

	@Override
	public void stop() {
		provider.stop();
	}

	@Override
	public void clear() {
	}

	@Override
	public void releaseResource() {
		stop();
	}

	@Override
	public void requestLocation() {
		provider.requestLocation();
	}

}
