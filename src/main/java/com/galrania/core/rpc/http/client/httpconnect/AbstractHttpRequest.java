/*
 * Base for the one-shot HTTP requests built by the connection factory. execute() marks the request
 * as run and then hands off to the subclass's doExecute(), which sends any body and returns the
 * response. After that first call, a second execute() fails the state assertion, and getHeaders()
 * hands out only a read-only view of the header map.
 */
package com.galrania.core.rpc.http.client.httpconnect;

import com.galrania.core.rpc.http.DataTransferListener;
import com.galrania.core.rpc.http.client.ClientHttpRequest;
import com.galrania.core.rpc.http.client.ClientHttpResponse;
import com.galrania.core.rpc.http.protocol.HttpHeaders;
import com.galrania.core.util.Assert;

import java.io.IOException;

public abstract class AbstractHttpRequest implements  ClientHttpRequest {
	
	protected DataTransferListener listener;

	public void setListener(DataTransferListener listener) {
		this.listener = listener;
	}

	/**
	 * httpheader定义。
	 */
	private final HttpHeaders headers = new HttpHeaders();

	/**
	 * 执行开关。
	 */
	private boolean executed = false;

	/**
	 * 获取访问头。
	 * @see com.galrania.core.rpc.http.client.ClientHttpRequest#getHeaders()
	 */
	public final HttpHeaders getHeaders() {
		// Before execution the live map is returned so callers can still change it; after
		// execution only a read-only wrapper of the same map is returned.
		return (this.executed ? HttpHeaders.readOnlyHttpHeaders(this.headers) : this.headers);
	}

	/**
	 * 发出Http请求。
	 * @see com.galrania.core.rpc.http.client.ClientHttpRequest#execute()
	 */
	public final ClientHttpResponse execute() throws java.io.IOException {
		// The flag is set before doExecute() runs, so the request counts as used even if sending
		// then throws.
		this.checkExecuted();
		return this.doExecute();
	}

	/**
	 * 执行实现体。
	 * @return ClientHttpResponse。
	 * @throws IOException
	 */
	protected abstract ClientHttpResponse doExecute() throws IOException;

	/**
	 * 检查执行状态，执行完成的重新执行抛异常，否则置开关。
	 */
	private void checkExecuted() {
		Assert.state(!this.executed, "ClientHttpRequest already executed");
		this.executed = true;
	}
	
	void addListener(DataTransferListener listener){
		
	}
}
