/*
 * Mixed helpers: date-time formatting and parsing with fixed patterns, a cache folder on external
 * storage, reading and writing whole files as UTF-8 text, and device and version lookups. Each
 * date call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.jalsatro.guide.utils;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility {

	private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE = "yyyy-MM-dd";

	/** Time as "yyyy-MM-dd HH:mm:ss". */
	public static String getDatetime(long time) {
		return new SimpleDateFormat(DATETIME).format(new Date(time));
	}

	/** "yyyy-MM-dd HH:mm:ss" back to milliseconds; 0 when it does not parse. */
	public static long parseDatetime(String datetime) {
		try {
			// SimpleDateFormat is lenient by default, so an hour of 25 rolls into the next day and
			// does not count as a parse failure.
			return new SimpleDateFormat(DATETIME).parse(datetime).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** A date "yyyy-MM-dd" as milliseconds at its start. */
	public static long getTimestamp(String date) throws ParseException {
		// Unlike parseDatetime, a bad date raises ParseException to the caller; a good one gives
		// midnight in the device's time zone.
		return new SimpleDateFormat(DATE).parse(date).getTime();
	}

	/** Milliseconds in the given pattern, "yyyy-MM-dd" when it is null. */
	public static String long2DateString(long time, String pattern) {
		return new SimpleDateFormat(pattern == null ? DATE : pattern).format(new Date(time));
	}

	/** Folder of the cached web answers, with its trailing slash. */
	public static String getCacheWebDataPath() {
		// Every call creates the folder if it is missing, so callers can write into the returned
		// path at once.
		File dir = new File(Environment.getExternalStorageDirectory(), "guide/webdata");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/** The file's text, or null when it cannot be read. */
	public static String readFile(String fileName) {
		try {
			FileInputStream in = new FileInputStream(fileName);
			// The buffer is sized from the file's length first; the loop keeps reading because one
			// read may return fewer bytes, and it stops early if the file has shrunk.
			byte[] data = new byte[(int) new File(fileName).length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			in.close();
			// Only the n bytes actually read are decoded.
			return new String(data, 0, n, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveFile(String fileName, String content) {
		try {
			// An existing file is overwritten; failures are only printed, so the caller cannot
			// tell whether the write happened.
			FileOutputStream out = new FileOutputStream(fileName);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static String GetVersion(Context context) {
		// Goes through AppUtils, so an unreadable version comes back as an empty string.
		return AppUtils.getAppVersionName(context);
	}
}
