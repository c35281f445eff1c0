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
	 * @param from
	 * @param to
	 */
	public void notifyUpdate(long from, long to);


}
