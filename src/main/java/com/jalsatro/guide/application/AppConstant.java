/*
 * Holds the app's shared constants: preference key names, the image MIME filter, and intent
 * request codes and extra keys. It also holds mutable static fields that any class can read and
 * overwrite.
 */
package com.jalsatro.guide.application;

import com.jalsatro.guide.entity.GuestInfo;

import java.util.ArrayList;

import org.apache.http.client.CookieStore;

public class AppConstant {

	public static final String HTTP_ADDRESS = "http://backend.example/api/";
	public static final String TOKEN = "token";
	public static final String USER_ID = "userid";
	public static final String USER_NAME = "username";
	public static final String PHONE_NUMBER = "phonenumber";
	public static final String SEX = "sex";

	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int INTENT_REQUEST_CODE_01 = 1;
	public static final int INTENT_REQUEST_CODE_02 = 2;
	public static final String INTENT_EXTRA_KEY_01 = "01";
	public static final String INTENT_EXTRA_KEY_02 = "02";

	/**
	 * These static lists, the image array and the cookie stores live for the whole process and are
	 * shared by every screen; travelerLst also starts as null.
	 */
	public static ArrayList<GuestInfo> travelerLst;
	public static ArrayList<GuestInfo> touristLst = null;
	public static String[] imags = null;
	public static CookieStore cookieStore = null;
	public static CookieStore cookieStore1 = null;

	public static int inx = 0;
	public static long theTimeGetCookie = 0;
}
