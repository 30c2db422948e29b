package com.jalsatro.guide.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil2 {

	/**
	 * 读取本地图片，大图按2的幂缩小到边长不超过1024
	 */
	public static Bitmap getImageFromLocal(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > 1024) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 字符串的md5（32位小写十六进制），用作缓存文件名
	 */
	public static String md5(String str) {
		return MD5.MD5(str);
	}
}
