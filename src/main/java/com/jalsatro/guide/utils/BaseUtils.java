/*
 * Reports whether the device has a connected active network; a missing connectivity service and no
 * active network both count as offline.
 */
package com.jalsatro.guide.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BaseUtils {

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
