/*
 * Checked exception passed to exceptionCaught when a socket channel is found closed.
 */
package com.galrania.core.rpc.socket;

public class SocketChannelClosedException extends Exception{

	private static final long serialVersionUID = -2544557133930658900L;
	
}
