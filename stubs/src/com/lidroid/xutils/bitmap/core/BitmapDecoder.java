// Stand-in for xUtils 2's BitmapDecoder: decodes a picture file.
package com.lidroid.xutils.bitmap.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {
	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
