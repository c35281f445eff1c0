/*
 * Turns an AppSignal code into the message text shown to the user.
 */
package com.galrania.core;

/**
 * 信号值对应的提示信息
 */
public class AppContextMessage {

	public static final String NO_NETWORK = "没有找到网络";

	public static final String SOCKET_CHANNEL_CLOSED = "网络连接关闭,请重试";

	public static final String RPC_TIMEOUT = "连接超时,请稍候再试";

	public static final String UNAUTHORIZED = "您没有操作权限,请和客服联系";

	public static final String SERVER_ERROR = "服务器异常,请联系管理员";

	public static final String DOWNLOAD_FAILURE = "获取资源失败";

	public static final String SOCKET_CONNECT_FAILURE = "找不到远程服务,请稍候再试";

	public static String getMessage(int signal) {

		// Any code without its own case falls to the server-error text, including OK,
		// SERVER_ERROR, COMMAND_IS_RUNNING and HTTP_NO_CONTENT. For example, getMessage(3) returns
		// the RPC_TIMEOUT text and getMessage(8) returns the SERVER_ERROR text.
		switch (signal) {
		case AppSignal.NO_NETWORK:
			return NO_NETWORK;
		case AppSignal.SOCKET_CHANNEL_CLOSED:
			return SOCKET_CHANNEL_CLOSED;
		case AppSignal.RPC_TIMEOUT:
			return RPC_TIMEOUT;
		case AppSignal.UNAUTHORIZED:
			return UNAUTHORIZED;
		case AppSignal.DOWNLOAD_FAILURE:
			return DOWNLOAD_FAILURE;
		case AppSignal.SOCKET_CONNECT_FAILURE:
			return SOCKET_CONNECT_FAILURE;
		default:
			return SERVER_ERROR;
		}
	}
}
