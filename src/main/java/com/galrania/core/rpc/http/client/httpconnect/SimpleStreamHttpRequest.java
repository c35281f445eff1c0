/*
 * Sends a byte[] body unchanged, with no compression. A protobuf content type is added unless the
 * entity already declares one; the connection is then connected and the bytes are written and
 * closed before the response is wrapped.
 */
package com.galrania.core.rpc.http.client.httpconnect;

import com.galrania.core.rpc.http.client.ClientHttpResponse;
import com.galrania.core.rpc.http.client.SimpleClientHttpResponse;
import com.galrania.core.rpc.http.protocol.HttpEntity;
import com.galrania.core.util.Assert;

import java.io.IOException;
import java.net.HttpURLConnection;

public class SimpleStreamHttpRequest extends AbstractHttpRequest {
	private HttpURLConnection connection;
	private HttpEntity entity;

	SimpleStreamHttpRequest(HttpURLConnection connection, HttpEntity entity) {
		this.connection = connection;
		Assert.isInstanceOf(byte[].class, entity.getBody());
		this.entity = entity;
	}

	private void setHttpRequestHead() {
		// The default must be added before connect() on the next step of doExecute; after that,
		// the connection accepts no new request properties.
		if (!entity.getHeaders().containsKey("Content-type")) {
			connection.addRequestProperty("Content-type",
					"application/vnd.google.protobuf");
		}

	}

	protected ClientHttpResponse doExecute() throws IOException {
		setHttpRequestHead();
		connection.connect();
		byte[] bytes = (byte[]) entity.getBody();
		connection.getOutputStream().write(bytes);
		connection.getOutputStream().flush();
		connection.getOutputStream().close();
		return new SimpleClientHttpResponse(connection);
	}
}
