/*
 * Posts text fields and files as one multipart/form-data body over HttpURLConnection and returns
 * the reply decoded as UTF-8. All fields go first, then each file is streamed in 8 KB chunks, then
 * the closing boundary.
 */
package com.jalsatro.guide.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以multipart表单上传参数和文件，返回服务器的应答文本
 */
public class UpLoad {

	public static String post(String url, Map<String, String> params, Map<String, File> files) throws Exception {
		// The boundary separates the parts; it is built from the clock, not from the content.
		String boundary = "----upload" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Field names must be ASCII, because writeBytes keeps only the low byte of each
				// char; the values are encoded as UTF-8 and may hold any text.
				out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n");
				out.write(e.getValue().getBytes("UTF-8"));
				out.writeBytes("\r\n");
			}
		}
		byte[] buf = new byte[8192];
		int n;
		if (files != null) {
			for (Map.Entry<String, File> e : files.entrySet()) {
				out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				InputStream in = new FileInputStream(e.getValue());
				// The same buffer is used for every file and later for the reply; the loop ends
				// when read returns -1.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				out.writeBytes("\r\n");
			}
		}
		// The final boundary ends with "--" to mark the end of the body, and closing the stream
		// sends it before the reply is read.
		out.writeBytes("--" + boundary + "--\r\n");
		out.close();
		// An error status of 400 or above makes getInputStream throw, and that exception reaches
		// the caller.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		while ((n = in.read(buf)) > 0) {
			body.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		return body.toString("UTF-8");
	}
}
