/*
 * Shows a one-line alert whose single positive button closes it, with no listener attached.
 */
package com.galrania.core.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 显示一条消息的对话框
 */
public class SimpleDialog {

	private final Context context;

	public SimpleDialog(Context context) {
		this.context = context;
	}

	public void show(String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
	}
}
