/*
 * Receiver of decoded responses; SocketTemplate calls every registered one for each message.
 */
package com.galrania.core.rpc.socket;

public interface SocketMessageListener {

	void handlerMessage(IMessageResponse response);
	
}
