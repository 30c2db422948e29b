/*
 * Returns the path of an offlineMap folder inside amapsdk on external storage, with a trailing
 * slash, creating each folder that is missing. When storage is not mounted, it returns an empty
 * string instead.
 */
package com.jalsatro.guide.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class OffLineMapUtils {
	public static String getSdCacheDir(Context context) {

		String stros = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File fExternalStorageDirectory = Environment.getExternalStorageDirectory();
			File autonaviDir = new File(fExternalStorageDirectory, "amapsdk");
			if (!autonaviDir.exists()) {
				autonaviDir.mkdir();
			}
			File minimapDir = new File(autonaviDir, "offlineMap");
			if (!minimapDir.exists()) {
				minimapDir.mkdir();
			}
			stros = minimapDir.toString() + "/";
		}

		return stros;
	}
}
