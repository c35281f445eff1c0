/*
 * Resource contract for opening a socket connection and sending a request, each reporting through
 * a Result.
 */
package com.galrania.core.rpc.socket;

import com.galrania.core.Resource;
import com.galrania.core.rpc.Result;

public interface SocketService extends Resource{

	Result createConnection() ;
	
	Result sendMessage(IMessageRequest request);
	
	
}
