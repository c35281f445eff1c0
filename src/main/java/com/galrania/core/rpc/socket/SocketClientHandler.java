/*
 * Callback base whose hooks for received frame bodies and connection errors do nothing until a
 * subclass overrides them.
 */
package com.galrania.core.rpc.socket;

import com.galrania.core.rpc.socket.channel.ChannelContext;

public class SocketClientHandler {

	public void messageReceived(byte[] messageResponse){

	}
	 
	public void exceptionCaught(ChannelContext ctx, Exception cause){

	}  

}
