/*
 * Shows short toasts, either directly or, from another thread, by posting to the main looper.
 */
package com.jalsatro.guide.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 在非主线程中弹出提示 */
	public static void showToastInThread(final Context context, final String msg) {
		// Each call builds a new handler bound to the main looper, whatever thread the caller is
		// on.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				showToast(context, msg);
			}
		});
	}
}
