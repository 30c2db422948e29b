/*
 * Works out where downloaded pictures go, using the app's own external pictures folder; callers
 * must treat an empty result as nowhere to save.
 */
package com.jalsatro.guide.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

	/**
	 * 图片存放目录（存储卡上），没有存储卡时返回空串
	 */
	public static String getImageDownloadDir(Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "";
		}
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			return "";
		}
		dir.mkdirs();
		return dir.getPath();
	}
}
