/*
 * A connection that can report whether it is live, send a byte array, and close.
 */
package com.galrania.core.rpc.socket.channel;

import java.io.IOException;

public interface Channel {

	boolean isConnected();

	void write(byte[] buffer);

	void close() throws IOException;
}
