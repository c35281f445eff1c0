/*
 * Builds requests backed by Apache HttpClient. The HttpMethod value is mapped to the matching
 * request class for the URI, and that request is wrapped together with the shared client and the
 * entity. The client is created once per factory and reused for every request the factory makes.
 */
package com.galrania.core.rpc.http.client.httpcomponent;

import com.galrania.core.rpc.http.client.ClientHttpRequest;
import com.galrania.core.rpc.http.client.ClientHttpRequestFactory;
import com.galrania.core.rpc.http.client.httpconnect.MethodNoSupportException;
import com.galrania.core.rpc.http.protocol.HttpEntity;
import com.galrania.core.rpc.http.protocol.HttpMethod;

import java.io.IOException;
import java.net.URI;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 基于Apache HttpClient的请求工厂（Android 2.3以下使用）
 */
public class HttpComponentsClientHttpRequestFactory implements ClientHttpRequestFactory {

	private final HttpClient httpClient = new DefaultHttpClient();

	@Override
	public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod, HttpEntity httpEntity) throws IOException {
		HttpUriRequest httpRequest;
		// Only GET, POST, PUT and DELETE are mapped; HEAD, OPTIONS and TRACE reach the default
		// branch and throw MethodNoSupportException.
		switch (httpMethod) {
		case GET:
			httpRequest = new HttpGet(uri);
			break;
		case POST:
			httpRequest = new HttpPost(uri);
			break;
		case PUT:
			httpRequest = new HttpPut(uri);
			break;
		case DELETE:
			httpRequest = new HttpDelete(uri);
			break;
		default:
			throw new MethodNoSupportException("你请求的方法暂时不支持!");
		}
		return new HttpComponentsClientHttpRequest(httpClient, httpRequest, null, httpEntity);
	}
}
