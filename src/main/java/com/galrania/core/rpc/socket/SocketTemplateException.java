/*
 * Checked exception for socket template errors, offering the four standard Exception constructors.
 */
package com.galrania.core.rpc.socket;

public class SocketTemplateException extends Exception {

	private static final long serialVersionUID = -6330760296599172581L;

	public SocketTemplateException() {
		super();
	}

	public SocketTemplateException(String detailMessage) {
		super(detailMessage);
	}

	public SocketTemplateException(Throwable throwable) {
		super(throwable);
	}

	public SocketTemplateException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
