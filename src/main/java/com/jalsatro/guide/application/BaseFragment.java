/*
 * Base for fragments that build themselves in three steps and share one loading dialog. initview
 * runs findviewbyid, initLisener and initdata in that order, so listener and data code can use the
 * views found in the first step.
 */
package com.jalsatro.guide.application;

import android.support.v4.app.Fragment;
import android.view.View;

import com.jalsatro.guide.view.LoadingProgress;

/** 页面基类：查找控件、设置监听、加载数据，以及加载中对话框 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected LoadingProgress mDialog;

	public abstract void findviewbyid();

	public abstract void initLisener();

	public abstract void initdata();

	public void initview() {
		findviewbyid();
		initLisener();
		initdata();
	}

	public void showLoading2(String msg) {
		// Created on first use and reused while it is open; calling again with a new message only
		// updates the text.
		if (mDialog == null) {
			mDialog = LoadingProgress.createDialog(getActivity());
			mDialog.setOwnerActivity(getActivity());
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
		}
		mDialog.setMessage(msg);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			// Cleared after dismissal, so the next showLoading2 builds a new dialog for the
			// current activity.
			mDialog = null;
		}
	}
}
