/*
 * Wraps a parsed MessageResponse for the socket layer, forwarding its ack and reporting error code
 * 0 for every response.
 */
package com.galrania.android.protocol;

import com.galrania.core.rpc.socket.IMessageResponse;

public class PushMessageResponse implements IMessageResponse {

	private MessageResponse message;

	@Override
	public int getAck() {
		return message.getAck();
	}

	@Override
	public int getErrorCode() {
		return 0;
	}

	public MessageResponse getMessage() {
		return message;
	}

	public PushMessageResponse(MessageResponse value) {
		message = value;
	}
}
