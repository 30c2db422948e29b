/*
 * Static, so the picked images stay in this list across screens until a caller removes them.
 */
package com.jalsatro.guide.utils.photo;

import java.util.ArrayList;

/**
 * 相册选中的图片，相册、预览和各个上传界面共用
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
