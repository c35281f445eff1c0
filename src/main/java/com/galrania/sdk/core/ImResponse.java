package com.galrania.sdk.core;

import com.galrania.core.rpc.Result;

/**
 * 接口回调
 */
public interface ImResponse {
	
	/**
	 * Paired with yes(), which receives the Result.
	 */
	int getCommand();
	
	void yes(Result result);
	
}
