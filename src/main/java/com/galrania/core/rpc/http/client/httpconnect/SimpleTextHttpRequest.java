/*
 * Sends a String body as UTF-8 text. A text/plain content type is set unless the connection
 * already has one. The body is gzip-compressed when the Content-Encoding request header, copied
 * from the entity by the factory, says gzip. Bytes are written to the connection's output stream,
 * which is then closed, and the response is wrapped from the same connection.
 */
package com.galrania.core.rpc.http.client.httpconnect;

import com.galrania.core.rpc.http.client.ClientHttpResponse;
import com.galrania.core.rpc.http.client.SimpleClientHttpResponse;
import com.galrania.core.rpc.http.protocol.ContentCodingType;
import com.galrania.core.rpc.http.protocol.HttpEntity;
import com.galrania.core.util.Assert;
import com.galrania.core.util.ByteUtil;
import com.galrania.core.util.CharsetUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPOutputStream;

public class SimpleTextHttpRequest extends AbstractHttpRequest {
	private HttpURLConnection connection;
	private HttpEntity entity;

	SimpleTextHttpRequest(HttpURLConnection connection, HttpEntity entity) {
		this.connection = connection;
		Assert.isInstanceOf(String.class, entity.getBody());
		this.entity = entity;
	}

	private void setHttpRequestHead() {
		// This checks the connection rather than the entity, but the two agree, since the factory
		// already copied the entity's headers onto the connection.
		if (connection.getRequestProperty("Content-type") == null) {

			connection.addRequestProperty("Content-type",
					"text/plain;charset=UTF-8");
		}

	}

	protected ClientHttpResponse doExecute() throws IOException {
		OutputStream os;
		setHttpRequestHead();
		connection.connect();
		if (shouldCompress()) {
			os = new GZIPOutputStream(connection.getOutputStream());

		} else {
			os = connection.getOutputStream();
		}
		String text = (String)entity.getBody();
		byte[] bytes=ByteUtil.stringToByte(text, CharsetUtil.UTF_8);
		os.write(bytes);
		os.flush();
		os.close();
		return new SimpleClientHttpResponse(connection);
	}

	/**
	 * Indicates whether the request body should be gzipped.
	 * <p>
	 * Returns {@code true} when the request's content encoding is gzip.
	 */
	protected boolean shouldCompress() {
		// For example, "GZIP" or "gzip" turns compression on; a missing header gives null, which
		// never matches, so the body is sent plain.
		String contentCodingType = connection.getRequestProperty("Content-Encoding");
		return ContentCodingType.GZIP.toString().equalsIgnoreCase(contentCodingType);
	}
}
