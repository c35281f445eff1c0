package com.galrania.core.rpc.http.client;

import com.galrania.core.util.NestedRuntimeException;

/**
 * 
 * 流已读取，再次读取异常
 * 
 * 
 */
public class StreamHasReadException extends NestedRuntimeException {
	
	/**
	 * This is unchecked, so it can be thrown from stream reads without changing IOException
	 * signatures. The fixed ID keeps serialized instances readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Construct a new StreamHasReadException with the specified detail
	 * message.
	 * 
	 * @param msg
	 *            the detail message
	 */
	public StreamHasReadException(String msg) {
		super(msg);
	}

	/**
	 * Construct a new StreamHasReadException with the specified detail
	 * message and nested exception.
	 * 
	 * @param msg
	 *            the detail message
	 * @param cause
	 *            the nested exception
	 */
	public StreamHasReadException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
