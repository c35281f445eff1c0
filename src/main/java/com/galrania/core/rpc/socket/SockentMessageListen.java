/*
 * Callback interface that takes one decoded socket response.
 */
package com.galrania.core.rpc.socket;

public interface SockentMessageListen {
	
	void handerMessage(IMessageResponse response);
	
}
