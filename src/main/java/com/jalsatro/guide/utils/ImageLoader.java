/*
 * Loads remote images into ImageView widgets: a shared pool of three threads downloads and decodes
 * each one, then a main-thread handler sets the bitmap. The view's tag holds the latest requested
 * URL, so a late result for a reused view is dropped.
 */
package com.jalsatro.guide.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：后台下载，主线程显示
 */
public class ImageLoader {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The tag is set before the download starts, so the check after the post can tell whether
		// the view has since been asked for another URL, as happens when list rows are recycled.
		imageView.setTag(url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null bitmap leaves the view's current image in place.
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Both limits are ten seconds; a timeout, like any other failure, is printed and
			// returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
