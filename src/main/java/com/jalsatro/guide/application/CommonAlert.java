/*
 * Builds an unshown loading dialog with the CommonDialog style and the dialog_loading layout.
 */
package com.jalsatro.guide.application;

import android.app.Dialog;
import android.content.Context;

import com.jalsatro.guide.R;

public class CommonAlert {

	/**
	 * 显示加载提示框
	 *
	 * @param mContext
	 * @return
	 */
	public static Dialog getLoadingDlg(Context mContext) {
		Dialog mLoadingDlg = new Dialog(mContext, R.style.CommonDialog);
		mLoadingDlg.setContentView(R.layout.dialog_loading);
		return mLoadingDlg;
	}
}
