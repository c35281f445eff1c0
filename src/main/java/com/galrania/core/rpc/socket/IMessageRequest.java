/*
 * Outgoing request that carries an ack number and serializes itself to bytes for the channel.
 */
package com.galrania.core.rpc.socket;

public interface IMessageRequest {
	
	public abstract int getAck();
	
	public abstract void setAck(int ack);
	
	public abstract byte[] build();
	
}
