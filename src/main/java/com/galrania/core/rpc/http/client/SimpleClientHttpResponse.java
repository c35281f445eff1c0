/*
 * Wraps an HttpURLConnection as a client response, reading the status and headers from the
 * connection. getBodyInternal picks the body stream and keeps it in responseStream, so that
 * closeInternal can close that stream before it disconnects. On the first call the headers are
 * copied into a case-insensitive HttpHeaders, and later calls reuse that copy.
 */
package com.galrania.core.rpc.http.client;

import com.galrania.core.rpc.http.protocol.HttpHeaders;
import com.galrania.core.rpc.http.protocol.HttpStatus;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * 基于HttpURLConnection的响应
 */
public class SimpleClientHttpResponse extends AbstractClientHttpResponse {

	private final HttpURLConnection connection;

	private HttpHeaders headers;

	private InputStream responseStream;

	public SimpleClientHttpResponse(HttpURLConnection connection) {
		this.connection = connection;
	}

	@Override
	public HttpStatus getStatusCode() throws IOException {
		return HttpStatus.valueOf(connection.getResponseCode());
	}

	@Override
	public HttpHeaders getHeaders() {
		if (headers == null) {
			headers = new HttpHeaders();
			// One header name can carry several values, and each value is added so none is
			// dropped.
			for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
				// null键是状态行
				if (entry.getKey() != null) {
					for (String value : entry.getValue()) {
						headers.add(entry.getKey(), value);
					}
				}
			}
		}
		return headers;
	}

	/**
	 * 响应体的原始输入流
	 */
	public InputStream getInputStream() throws IOException {
		// Unlike getBodyInternal, this does not record the stream, so closeInternal will not close
		// it.
		return connection.getInputStream();
	}

	/**
	 * 出错状态（4xx/5xx）时读错误流，否则读输入流
	 */
	@Override
	protected InputStream getBodyInternal() throws IOException {
		InputStream errorStream = connection.getErrorStream();
		// getErrorStream gives null when the request succeeded, so a successful response falls
		// through to the input stream.
		responseStream = errorStream != null ? errorStream : connection.getInputStream();
		return responseStream;
	}

	@Override
	protected void closeInternal() {
		// This is null when no body was ever requested; the connection is disconnected either way.
		if (responseStream != null) {
			try {
				responseStream.close();
			} catch (IOException e) {
				// ignore
			}
		}
		connection.disconnect();
	}
}
