/*
 * Wraps View.postOnAnimation, which needs API level 16, marked with @TargetApi(16).
 */
package com.jalsatro.guide.utils.photo.zoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
