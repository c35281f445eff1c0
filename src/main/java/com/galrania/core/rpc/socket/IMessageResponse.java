/*
 * Incoming reply giving the ack it answers and an error code; zero means success to
 * DefaultSocketMessageListener.
 */
package com.galrania.core.rpc.socket;

public interface IMessageResponse {

	public abstract int getAck();

	public abstract int getErrorCode();
	 
}
