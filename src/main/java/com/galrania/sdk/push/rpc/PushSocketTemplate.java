/*
 * Lazily creates one shared push socket configured from the push host and port, and forwards
 * heartbeats to it.
 */
package com.galrania.sdk.push.rpc;

import com.galrania.core.rpc.socket.SocketConfigContext;
import com.galrania.core.rpc.socket.SocketTemplate;
import com.galrania.sdk.core.AppConstant;
import com.galrania.sdk.core.PNSocketTemplate;

/**
 * 推送socket，须先在ui线程中创建
 */
public class PushSocketTemplate {
	/**
	 * volatile makes the double-checked lazy initialisation publish a fully built instance to
	 * other threads.
	 */
	private static volatile PushSocketTemplate instance;

	private SocketTemplate socketTemplate;

	private PushSocketTemplate() {
		SocketConfigContext scontext = new SocketConfigContext();
		scontext.setHost(AppConstant.pushHost);
		scontext.setPort(AppConstant.pushPort);
		socketTemplate = new PNSocketTemplate(scontext);
	}

	public static PushSocketTemplate getInstance() {
		if (instance != null) {
			return instance;
		}
		// The second null check inside the lock stops two racing threads from both constructing an
		// instance.
		synchronized (PushSocketTemplate.class) {
			if (instance == null) {
				instance = new PushSocketTemplate();
			}
		}
		return instance;
	}

	public SocketTemplate getSocketTemplate() {
		return socketTemplate;
	}

	/**
	 * 心跳，断开时重新登录
	 */
	public void sendHeart() {
		socketTemplate.sendMessage();
	}

}
