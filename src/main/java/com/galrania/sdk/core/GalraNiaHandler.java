/*
 * Callback pair a request uses to report success or failure with a message.
 */
package com.galrania.sdk.core;

public interface GalraNiaHandler {
	public abstract void success(String msg);
	public abstract void fail(String msg);
}
