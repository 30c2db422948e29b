/*
 * Builds intents that relaunch this app and open a downloaded APK for installation.
 */
package com.jalsatro.guide.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class IntentUtils {

	/** 打开本应用 */
	public static Intent getOpenAppIntent(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null) {
			// With no launcher entry, an empty intent with no target comes back, so the result is
			// never null.
			intent = new Intent();
		}
		return intent;
	}

	/** 安装下载好的apk */
	public static Intent getInstallApkFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets this intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		return intent;
	}
}
