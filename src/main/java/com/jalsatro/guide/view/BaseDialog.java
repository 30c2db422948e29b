/*
 * Dialog base without a title bar; the feature is requested in the constructor, before any content
 * is set.
 */
package com.jalsatro.guide.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 无标题的对话框基类
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
