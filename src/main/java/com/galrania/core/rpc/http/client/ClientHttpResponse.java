package com.galrania.core.rpc.http.client;

import com.galrania.core.rpc.http.protocol.HttpInputMessage;
import com.galrania.core.rpc.http.protocol.HttpStatus;

import java.io.IOException;

/**
 * 
 * client response
 * 
 * 
 */
public interface ClientHttpResponse extends HttpResponse ,HttpInputMessage{

	/**
	 * Returns the status code of the response.
	 * 
	 * @return the HTTP status as an HttpStatus enum entry
	 * @throws IOException
	 *             in case of I/O errors
	 * @see HttpStatus
	 */
	HttpStatus getStatusCode() throws IOException;

	

	/**
	 * This method should be called when this response is no longer required.
	 */
	void close();

	/**
	 * 根据httpContentType,获得body
	 * 目前只处理文件byte[],或者String
	 * @return
	 * @throws IOException 
	 */
	public Object getBody() throws IOException;

}
