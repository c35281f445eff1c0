package com.galrania.sdk;

public class AppSignal {
	/**
	 * OK is 1 and sending is 0; every failure code is negative.
	 */
	public static final int OK = 1;

	/**
	 * 想服务端发送前的状态
	 */
	public static final int MESSAGE_SENDING = 0;
	/**
	 * 没有网络
	 */
	public static final int MESSAGE_NO_NETWORK = -1;
	/**
	 * Socket通道关闭
	 */
	public static final int MESSAGE_SOCKET_CHANNEL_CLOSED = -2;
	/**
	 * 超时
	 */
	public static final int MESSAGE_RPC_TIMEOUT = -3;
	/**
	 * socket链接失败
	 */
	public static final int MESSAGE_SOCKET_CONNECT_FAILURE = -4;
	/**
	 * 认证失败
	 */
	public static final int MESSAGE_UNAUTHORIZED = -5;
	
	/**
	 * 服务器异常
	 */
	public static final int MESSAGE_SERVER_ERROR = -6;
	/**
	 * 下载文件失败
	 */
	public static final int MESSAGE_DOWNLOAD_FAILURE = -7;
	
	/**
	 * Same value as the HTTP 204 No Content status.
	 */
	public static final int HTTP_NO_CONTENT = 204;
}
