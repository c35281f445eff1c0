package com.galrania.core.rpc.http.client;

import com.galrania.core.rpc.http.protocol.HttpEntity;
import com.galrania.core.rpc.http.protocol.HttpMethod;

import java.io.IOException;
import java.net.URI;

/**
 * 
 * client request factory
 * 
 * 
 */
public interface ClientHttpRequestFactory {

	/**
	 * Creates a new {@link ClientHttpRequest} for the specified URI and HTTP
	 * method.
	 * <p>
	 * The returned request can be written to, and then executed by calling
	 * {@link ClientHttpRequest#execute()}.
	 * 
	 * @param uri
	 *            the URI to create a request for
	 * @param httpMethod
	 *            the HTTP method to execute
	 * @return the created request
	 * @throws IOException
	 *             in case of I/O errors
	 */
	ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod, HttpEntity httpEntity) throws IOException;

}
