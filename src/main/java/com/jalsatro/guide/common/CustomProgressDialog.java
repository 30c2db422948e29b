/*
 * Loading dialog made by createDialog, which applies the CustomProgressDialog style and layout;
 * calling the constructor directly gives a dialog with no content view.
 */
package com.jalsatro.guide.common;

import android.app.Dialog;
import android.content.Context;

import com.jalsatro.guide.R;

/**
 * 请求数据时的加载框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}
}
