package com.galrania.core.rpc.http.client.httpconnect;

import com.galrania.core.util.NestedRuntimeException;

/**
 * 请求方法不被支持时抛出的异常。
 */
public class MethodNoSupportException extends NestedRuntimeException {

	/**
	 * This has the same value as in EntityBodyNoSupportException. That is harmless because the
	 * value is checked per class.
	 */
	private static final long serialVersionUID = -3522518214633592094L;

	/**
	 * 构造函数
	 * @param msg Msg
	 * @param cause Throwable
	 */
	public MethodNoSupportException(String msg, Throwable cause) {
		super(msg, cause);
	}

	/**
	 * 构造函数
	 * @param msg Msg
	 */
	public MethodNoSupportException(String msg) {
		super(msg);
	}
}
