package com.galrania.core.rpc.http;

/**
 * 
 * callback for download/upload data
 * 
 *
 */
public interface DataTransferListener {

	/**
	 * 传输更新
	 * 
	 * @param planSize
	 * @param curSize
	 */
	public void notifyUpdate(long planSize, long curSize);


}
