/*
 * Base socket command for push requests. It wraps the typed body and a command code into one
 * PushMessageRequest and always sends through the shared PushSocketTemplate. It logs in first when
 * the socket is down and allows 30 seconds for a reply. Subclasses set body and may override
 * getCommand; the result hooks do nothing here.
 */
package com.galrania.sdk.core;

import com.galrania.android.protocol.Body;
import com.galrania.android.protocol.ProtocolTable;
import com.galrania.android.protocol.PushMessageRequest;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.command.AbstractSocketCommand;
import com.galrania.core.rpc.socket.IMessageRequest;
import com.galrania.core.rpc.socket.SocketTemplate;
import com.galrania.sdk.push.rpc.PushSocketTemplate;
import com.galrania.sdk.push.rpc.c2000.SdkLoginCmd;

public class PushSimpleSocketCommand<T> extends AbstractSocketCommand {
	protected T body;

	private IMessageRequest request = null;

	@Override
	public void yes(Result result) {

	}

	@Override
	public void no(Result result) {

	}

	@Override
	public final IMessageRequest getRequest() {
		// The request is built on the first call and cached, so body and command are read only
		// once. Changing body afterwards has no effect on what is sent, and the body must be a
		// Body or the cast fails.
		if (request == null) {
			request = new PushMessageRequest();
			((PushMessageRequest) request).getRequest().setBody(
					(Body) getBody());
			((PushMessageRequest) request).getRequest().setCmd(
					getCommand());
		}

		return request;
	}

	@Override
	public Result go() {

		// A login command is sent ahead of this one when the socket is not connected, before the
		// base go() sends the request.
		if (!getSocketTemplate().isConnected()) {
			getSocketTemplate().sendMessage(new SdkLoginCmd());
		}
		return super.go();
	}

	protected int getCommand() {
		return ProtocolTable.Protocol.P_C_RT_01.code;
	}

	protected T getBody() {

		return body;
	}

	@Override
	public final SocketTemplate getSocketTemplate() {
		return PushSocketTemplate.getInstance().getSocketTemplate();
	}

	@Override
	public int getTimeOutSecond() {
		return 30;
	}

	private String getServiceToken() {
		return "";
	}

}
