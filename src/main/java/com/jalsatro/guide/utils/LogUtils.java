/*
 * Wraps Log.i under four fixed tags, one for general messages and three for network traffic, so
 * log output can be filtered by tag.
 */
package com.jalsatro.guide.utils;

import android.util.Log;

public class LogUtils {

	private static final String TAG_COMMON = "FENG_TAG";
	private static final String TAG_NETWORK = "HTTP_INFO";
	private static final String TAG_NETWORK_REQUEST = "HttpRequest";
	private static final String TAG_NETWORK_RESPONSE = "HttpResponse";
	
	public static void iNet(String info) {
		Log.i(TAG_NETWORK, info);
	}
	
	/**
	 * Requests and responses get their own tags, apart from the one iNet uses.
	 */
	public static void iNetRequest(String info) {
		Log.i(TAG_NETWORK_REQUEST, info);
	}
	
	public static void iNetResponse(String info) {
		Log.i(TAG_NETWORK_RESPONSE, info);
	}
	
	public static void iCommon(String info) {
		Log.i(TAG_COMMON, info);
	}
	
}
