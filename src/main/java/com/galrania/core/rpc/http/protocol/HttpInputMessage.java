/*
 * Contract for an incoming message that exposes its headers.
 */
package com.galrania.core.rpc.http.protocol;

/**
 * 带头信息的输入消息
 */
public interface HttpInputMessage {

	HttpHeaders getHeaders();
}
