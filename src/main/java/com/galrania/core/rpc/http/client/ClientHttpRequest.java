package com.galrania.core.rpc.http.client;

import com.galrania.core.rpc.http.DataTransferListener;

import java.io.IOException;

/**
 * 客户端请求
 * 
 * 
 */
public interface ClientHttpRequest {

	/**
	 * 执行请求
	 * 
	 * @return
	 * @throws IOException
	 */
	ClientHttpResponse execute() throws IOException;
	/**
	 * 设置数据传输监听器
	 * @param listener
	 */
	void setListener(DataTransferListener listener);

}
