/*
 * Unchecked exception for listener failures, with or without a cause.
 */
package com.galrania.core.rpc.socket;

import com.galrania.core.util.NestedRuntimeException;

public class SocketMessageListenerException extends NestedRuntimeException{

	private static final long serialVersionUID = -7850996925905329248L;

	public SocketMessageListenerException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public SocketMessageListenerException(String msg) {
		super(msg);
	}
	 
}
