/*
 * Shared action strings for the app's broadcasts, plus one mutable static, type, that any class
 * can set; type starts empty.
 */
package com.jalsatro.guide.common;

public class Constant {

	/** 广播：请求定位 */
	public static final String GetLocation = "com.jalsatro.guide.GetLocation";
	/** 广播：定位成功 */
	public static final String GetLocationSuccess = "com.jalsatro.guide.GetLocationSuccess";
	/** 广播：记账成功 */
	public static final String addAccountSuccess = "com.jalsatro.guide.addAccountSuccess";
	/** 当前团的类型（国内接待等） */
	public static String type = "";
}
