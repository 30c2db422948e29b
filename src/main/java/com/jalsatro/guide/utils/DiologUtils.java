/*
 * Shows a view in a popup dialog at the given gravity, keeping at most one such dialog in a static
 * field.
 */
package com.jalsatro.guide.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.jalsatro.guide.R;

/**
 * 弹出框：showDialog 显示一个视图，removeDialog 关闭它
 */
public class DiologUtils {
	private static Dialog dialog;

	public static void showDialog(View view, int gravity) {
		// Dismissing the previous dialog first keeps the single static slot from losing track of a
		// dialog that is still open.
		removeDialog(view.getContext());
		dialog = new Dialog(view.getContext(), R.style.transparentFrameWindowStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(gravity);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public static void removeDialog(Context context) {
		if (dialog != null) {
			dialog.dismiss();
			// Nulling the field makes a second removeDialog call a no-op; the context argument is
			// not used.
			dialog = null;
		}
	}
}
