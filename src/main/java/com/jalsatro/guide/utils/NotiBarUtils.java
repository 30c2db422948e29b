/*
 * Builds and posts a download-progress notification. Each call creates a fresh Notification with a
 * custom layout that shows the percentage, the megabytes done and the total. Its tap action opens
 * the app while the download runs and installs the downloaded file once it finishes.
 */
package com.jalsatro.guide.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalsatro.guide.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class NotiBarUtils {
	/**
	 * A fixed id of 0 means repeated calls replace one notification instead of stacking new ones.
	 */
	private static final int NOTIFICATION_ID_DOWNLOAD = 0;

	/**
	 * 发送通知栏通知显示下载进度
	 * 
	 * @param mContext
	 * @param currentProgress
	 */
	public static void sendNotification(Context mContext, int currentProgress,
			long mCurrentSize, long mTotalSize, File tempFile) {
		NotificationManager nManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		// FLAG_AUTO_CANCEL dismisses the notification when the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = mContext.getString(R.string.download_started);
		notification.when = 0;

		Intent intent;
		// At exactly 100 or above, tapping installs tempFile; below 100, it opens the app.
		if (currentProgress < 100) {
			intent = IntentUtils.getOpenAppIntent(mContext);
		} else {
			intent = IntentUtils.getInstallApkFile(mContext, tempFile);
		}

		// FLAG_UPDATE_CURRENT with request code 0 makes each call update the same PendingIntent's
		// extras.
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pIntent;

		// 加载当前进度
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.notify_download_layout);
		// Sizes are bytes divided by 1024 twice and truncated to two places. For example, 45,
		// 5767168 and 12582912 give "45%(5.50M/12.00M)".
		contentView.setTextViewText(R.id.notification_bar_progress_tv,
				currentProgress
						+ "%("
						+ new BigDecimal((float) mCurrentSize / 1024 / 1024)
								.setScale(2, RoundingMode.DOWN) + "M" + "/"
						+ new BigDecimal((float) mTotalSize / 1024 / 1024)
								.setScale(2, RoundingMode.DOWN) + "M" + ")");
		contentView.setProgressBar(R.id.notification_bar_progress_pb, 100,
				currentProgress, false);
		notification.contentView = contentView;

		nManager.notify(NOTIFICATION_ID_DOWNLOAD, notification);
	}
}
