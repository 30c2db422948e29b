/*
 * Thin helpers over Android system services: they show or hide the soft keyboard for a given view
 * through InputMethodManager, and read the default display's size from an Activity's window. None
 * of them keep any state.
 */
package com.jalsatro.guide.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class HardwareUtils {

	/**
	 * 工具方法，显示软键盘
	 * 
	 * @param mContext
	 * @param view
	 */
	public static void showSoftKeyboard(Context mContext, View view) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
		// choose not to show the keyboard.
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftKeyboard(Context mContext, View view) {
		InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
		im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 获取屏幕的宽和高
	 * 
	 * @param mActivity
	 * @return
	 */
	public static int[] getScreenSize(Activity mActivity) {
		// Index 0 receives the width and index 1 the height, both in pixels.
		int[] screenSize = new int[2];

		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenSize[0] = dm.widthPixels; // 获得屏幕宽度
		screenSize[1] = dm.heightPixels; // 获取屏幕高度

		return screenSize;
	}

}
