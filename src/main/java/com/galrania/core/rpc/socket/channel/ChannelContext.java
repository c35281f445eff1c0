/*
 * Holds the channel involved in an event, a flag set at construction and an optional message
 * object. SocketChannel builds one with the flag true when it reports a write failure to its
 * handler.
 */
package com.galrania.core.rpc.socket.channel;

public class ChannelContext {

	private Channel channel;

	private boolean formDownloadstream;

	private Object message;

	public ChannelContext(Channel channel,boolean formDownloadstream) {
		this.channel = channel;
		this.formDownloadstream = formDownloadstream;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public boolean isFormDownloadstream() {
		return formDownloadstream;
	}

	public void setFormDownloadstream(boolean formDownloadstream) {
		this.formDownloadstream = formDownloadstream;
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
	}

}
