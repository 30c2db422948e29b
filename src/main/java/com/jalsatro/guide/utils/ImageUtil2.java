/*
 * Thin wrappers that decode a local file into a Bitmap and hash a string through MD5 to name cache
 * files.
 */
package com.jalsatro.guide.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil2 {

	/**
	 * 读取本地图片
	 */
	public static Bitmap getImageFromLocal(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 字符串的md5（32位小写十六进制），用作缓存文件名
	 */
	public static String md5(String str) {
		return MD5.MD5(str);
	}
}
