/*
 * Uploads a local file as a multipart form under a freshly generated name and returns the key from
 * the JSON reply. The worker thread is joined at once, so the caller blocks until the upload
 * finishes or fails.
 */
package com.jalsatro.guide.utils;

import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 上传图片到七牛（表单上传），返回图片的key；图片之后从图片域名加key访问。上传失败返回null。
 * 调用方在主线程等待结果，所以上传放在单独的线程里进行。
 */
public class QiNiuUpLoadUtils {
	private static final String TAG = "QiNiuUpLoadUtils";
	private static final String UPLOAD_URL = "http://upload.qiniu.com/";

	public static String upLoadToQiuNiu(String path) {
		return upLoadToQiuNiu(path, false);
	}

	public static String upLoadToQiuNiu(final String path, boolean isAvatar) {
		// Removing the dashes leaves 32 hex digits, and adding ".jpg" gives a 36-character key.
		final String key = UUID.randomUUID().toString().replace("-", "") + ".jpg";
		// The one-element array lets the worker hand back its result; join makes that write
		// visible to the calling thread.
		final String[] result = new String[1];
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				result[0] = upload(path, key);
			}
		});
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			// If the waiting thread is interrupted, null is returned while the upload may still be
			// running.
			return null;
		}
		return result[0];
	}

	private static String upload(String path, String key) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("key", key);
			Map<String, File> files = new HashMap<String, File>();
			files.put("file", new File(path));
			return new JSONObject(UpLoad.post(UPLOAD_URL, params, files)).getString("key");
		} catch (Exception e) {
			Log.v(TAG, "upload failed " + e);
			return null;
		}
	}
}
