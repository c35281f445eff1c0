package com.galrania.core.rpc.socket.handler;

import com.galrania.core.rpc.socket.channel.Channel;

/**
 * Callback for errors raised on a channel.
 */
public interface SocketHandler {

	/**
	 * 异常回调
	 * @param channel
	 * @param e
	 */
	void exceptionCaught(Channel channel, Exception e);
	
}
