/*
 * Pairs an optional request body with headers that are copied into the entity's own
 * case-insensitive HttpHeaders.
 */
package com.galrania.core.rpc.http.protocol;

import com.galrania.core.util.MultiValueMap;

/**
 * 请求实体：头信息与请求体
 */
public class HttpEntity {

	private final HttpHeaders headers = new HttpHeaders();

	private final Object body;

	public HttpEntity() {
		this(null, null);
	}

	public HttpEntity(MultiValueMap<String, String> headers) {
		this(null, headers);
	}

	public HttpEntity(Object body, MultiValueMap<String, String> headers) {
		this.body = body;
		if (headers != null) {
			// Copies the caller's entries, so keys added to that map later do not reach the
			// entity; the value lists themselves are shared.
			this.headers.putAll(headers);
		}
	}

	public HttpHeaders getHeaders() {
		return headers;
	}

	public Object getBody() {
		return body;
	}
}
