/*
 * Callback contract that hands an Android Message to its implementer for dispatch.
 */
package com.galrania.core.manager;

import android.os.Message;

public interface DispatchEvent {

	/**
	 * 派发事件
	 * @param msg
	 */
	public void dispathchEvent(Message msg);
}
