/*
 * Adapts an Apache HttpResponse to the client response contract. The status code comes from the
 * status line, the body comes from the response entity, and the headers are copied once into a
 * cached case-insensitive HttpHeaders. Closing consumes the entity instead of closing a stream.
 */
package com.galrania.core.rpc.http.client.httpcomponent;

import com.galrania.core.rpc.http.client.AbstractClientHttpResponse;
import com.galrania.core.rpc.http.protocol.HttpHeaders;
import com.galrania.core.rpc.http.protocol.HttpStatus;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 基于Apache HttpClient的响应
 */
final class HttpComponentsClientHttpResponse extends AbstractClientHttpResponse {

	private final HttpResponse httpResponse;

	private HttpHeaders headers;

	HttpComponentsClientHttpResponse(HttpResponse httpResponse) {
		this.httpResponse = httpResponse;
	}

	@Override
	public HttpStatus getStatusCode() throws IOException {
		return HttpStatus.valueOf(httpResponse.getStatusLine().getStatusCode());
	}

	@Override
	public HttpHeaders getHeaders() {
		if (headers == null) {
			headers = new HttpHeaders();
			// Repeated header names are kept by add as separate values under one key.
			for (Header header : httpResponse.getAllHeaders()) {
				headers.add(header.getName(), header.getValue());
			}
		}
		return headers;
	}

	@Override
	protected InputStream getBodyInternal() throws IOException {
		HttpEntity entity = httpResponse.getEntity();
		// A response with no entity gives a null body stream.
		return entity != null ? entity.getContent() : null;
	}

	@Override
	protected void closeInternal() {
		try {
			// EntityUtils.consume reads the rest of the content and closes it, and does nothing
			// for a null entity; failures here are dropped, so closing never throws.
			EntityUtils.consume(httpResponse.getEntity());
		} catch (IOException e) {
			// ignore
		}
	}
}
