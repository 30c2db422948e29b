/*
 * Keeps a shared static list of activities so that one call can finish all of them together.
 */
package com.jalsatro.guide.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** 记录打开的界面，退出时全部关闭 */
public class CloseActivityClass {

	public static List<Activity> activityList = new ArrayList<Activity>();

	public static void exitClient(Context context) {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing after the loop drops every reference, so finished activities are not kept
		// alive; the context argument is not used.
		activityList.clear();
	}
}
