package com.jalsatro.guide.utils;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

	/**
	 * @param isAvatar 头像的key以avatar_开头
	 */
	public static String upLoadToQiuNiu(final String path, boolean isAvatar) {
		final String key = (isAvatar ? "avatar_" : "") + UUID.randomUUID().toString().replace("-", "") + ".jpg";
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
			return null;
		}
		return result[0];
	}

	private static String upload(String path, String key) {
		try {
			String boundary = "----qiniu" + System.currentTimeMillis();
			HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + key + "\r\n");
			out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ new File(path).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
			InputStream in = new FileInputStream(path);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.close();
			if (conn.getResponseCode() != 200) {
				Log.v(TAG, "upload failed " + conn.getResponseCode());
				return null;
			}
			InputStream rin = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			while ((n = rin.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			rin.close();
			conn.disconnect();
			return new JSONObject(body.toString("UTF-8")).getString("key");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
