/*
 * Picks a ClientHttpRequestFactory once, at construction, from the running Android API level, and
 * lets callers replace it through the setter.
 */
package com.galrania.core.rpc.http.client;

import android.os.Build;

import com.galrania.core.rpc.http.client.httpcomponent.HttpComponentsClientHttpRequestFactory;
import com.galrania.core.rpc.http.client.httpconnect.HttpConnectionRequestFactory;

/**
 * 根据不同版本来处理实现，如果Android版本大于等于2.3，用java标准实现，小于2.3用httpclient实现
 * 
 * 
 */
public class SimpleHttpRequestFactory {

	private ClientHttpRequestFactory requestFactory;

	public SimpleHttpRequestFactory() {
		// API level 9 is Android 2.3; from that level on the HttpURLConnection-based factory is
		// used, and below it the HttpComponents one.
		boolean useHttpConnecton = Build.VERSION.SDK_INT >= 9;
		if (useHttpConnecton) {
			requestFactory = new HttpConnectionRequestFactory();
		} else {
			requestFactory = new HttpComponentsClientHttpRequestFactory();
		}
	}

	public ClientHttpRequestFactory getRequestFactory() {
		return requestFactory;
	}

	public void setRequestFactory(ClientHttpRequestFactory requestFactory) {
		this.requestFactory = requestFactory;
	}

}
