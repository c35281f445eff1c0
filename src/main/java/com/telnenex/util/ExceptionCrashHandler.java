/*
 * Installs a process-wide uncaught-exception handler that logs each crash with its thread name. It
 * then passes the throwable on to whatever default handler was set before it, so normal crash
 * handling still runs. init() must be called before it takes effect.
 */
package com.telnenex.util;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录异常日志后交给系统默认的处理器
 */
public class ExceptionCrashHandler implements Thread.UncaughtExceptionHandler {

	private static ExceptionCrashHandler instance;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private ExceptionCrashHandler() {
	}

	public static synchronized ExceptionCrashHandler getInstance() {
		if (instance == null) {
			instance = new ExceptionCrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		// 已安装时不再重复安装（否则默认处理器会指向自己）
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			// Kept so uncaughtException can chain to it; it is null when no default handler
			// existed.
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("ceibs.error", "未捕获的异常, 线程: " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
