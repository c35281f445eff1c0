/*
 * A response whose getBody returns a file path stored through setBody instead of reading the
 * stream; it is null until setBody is called.
 */
package com.galrania.core.rpc.http.client;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 下载响应，body为下载文件路径
 * 
 * 
 */
public class DownloadHttpResponse extends SimpleClientHttpResponse {

	public DownloadHttpResponse(HttpURLConnection connection) {
		super(connection);
	}

	private String filePath;
	
	
	
	@Override
	public Object getBody() throws IOException {
		return filePath;
	}

	public void setBody(String filepath) throws IOException {
		this.filePath=filepath;
	}
	
}
