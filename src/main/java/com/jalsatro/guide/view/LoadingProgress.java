/*
 * Loading dialog made through createDialog, which applies its style and layout together.
 */
package com.jalsatro.guide.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.jalsatro.guide.R;

/** 加载中对话框 */
public class LoadingProgress extends Dialog {

	public LoadingProgress(Context context, int theme) {
		super(context, theme);
	}

	public static LoadingProgress createDialog(Context context) {
		LoadingProgress dialog = new LoadingProgress(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.dialog_loading);
		return dialog;
	}

	/**
	 * Works only after createDialog has set the layout; before that, the text view lookup finds
	 * nothing.
	 */
	public void setMessage(String msg) {
		((TextView) findViewById(R.id.dialog_loading_tv)).setText(msg);
	}
}
