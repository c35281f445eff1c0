/*
 * Unchecked exception thrown when a message is dispatched while the listener has no internal
 * Handler.
 */
package com.galrania.core.rpc.socket;

import com.galrania.core.util.NestedRuntimeException;

public class MessageDispatchException extends NestedRuntimeException{

	private static final long serialVersionUID = -7722543606464631626L;
	public MessageDispatchException(String msg) {
		super(msg);
	}

	public MessageDispatchException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
