/*
 * Reads the app's version name, and turns the map from an update check into either an update
 * dialog or a short toast.
 */
package com.jalsatro.guide.utils;

import android.content.Context;

import com.jalsatro.guide.view.UpdateDialog;

import java.util.HashMap;

public class AppUtils {

	/** 当前应用的版本名 */
	public static String getAppVersionName(Context context) {
		// Any exception from the version lookup yields an empty string, so callers never see a
		// failure here.
		try {
			return UserUtil.getVersionName(context);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 有新版本时弹出升级提示窗，由它交出下载地址；isShowToast 时无新版本也提示
	 */
	public static void downLoadApkFile(Context context, HashMap<String, Object> updateData, boolean isShowToast) {
		// Only the String "true" counts, so a Boolean true or a missing key falls through; isForce
		// is read the same way.
		if ("true".equals(updateData.get("update"))) {
			UpdateDialog dialog = new UpdateDialog(context);
			dialog.setDownloadUrl((String) updateData.get("downloadUrl"));
			dialog.setForce("true".equals(updateData.get("isForce")));
			dialog.setText((String) updateData.get("des"));
			dialog.show();
		} else if (isShowToast) {
			ToastUtils.showToast(context, "当前已是最新版本");
		}
	}
}
