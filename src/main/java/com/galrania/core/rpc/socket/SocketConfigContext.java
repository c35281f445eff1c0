/*
 * Mutable holder for a socket's host and port, plus two shared timeout constants in milliseconds.
 */
package com.galrania.core.rpc.socket;

/**
 * socket连接配置：地址、端口与超时（毫秒）
 */
public class SocketConfigContext {

	/** 读超时 */
	public static final int SOCKET_WRITE_TIME_OUT = 30 * 1000;

	/** 连接超时 */
	public static final int SOCKET_CONNECT_TIME_OUT = 30 * 1000;

	private String host;

	/**
	 * Stays 0 until setPort is called.
	 */
	private int port;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
