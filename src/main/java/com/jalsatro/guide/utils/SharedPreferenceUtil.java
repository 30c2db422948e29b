/*
 * Lazily creates one shared instance over the private preferences file "XuXing". Typed insert
 * methods write through a single shared Editor and commit at once, while getters read with
 * defaults supplied by the caller. The preferences and the editor live in static fields, so every
 * instance sees the same ones.
 */
package com.jalsatro.guide.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

	public static final String KEY_IS_FIRST_ENTER = "isFirstEnter";
	public static final String KEY_AUTO_LOGIN = "isAutoLogin";
	public static final String KEY_LOGIN_STATE = "isLogin";

	private static SharedPreferenceUtil mSpUtil = null;

	private static SharedPreferences.Editor mEditor = null;
	private static SharedPreferences mSp = null;

	private final String SP_FILE_NAME = "XuXing";

	/**
	 * Also reassigns the static mSp and mEditor, so constructing an instance directly changes what
	 * every existing instance reads and writes.
	 */
	public SharedPreferenceUtil(Context mContext) {
		mSp = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		setEditor();
	}

	public static synchronized SharedPreferenceUtil getInstance(Context mContext) {
		// Only the first Context passed here is used; later calls return the same instance
		// whatever context they give.
		if (mSpUtil == null) {
			mSpUtil = new SharedPreferenceUtil(mContext);
		}
		return mSpUtil;
	}

	/**
	 * Must run before any insert or removeAllData, because all of them go through this one Editor.
	 */
	public void setEditor() {
		mEditor = mSp.edit();
	}

	public void insertIntData(String key, int value) {
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	public void insertStringData(String key, String value) {
		mEditor.putString(key, value);
		mEditor.commit();
	}

	public void insertBooleanData(String key, boolean value) {
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}

	public void insertLongData(String key, long value) {
		mEditor.putLong(key, value);
		mEditor.commit();
	}

	public void insertFloatData(String key, float value) {
		mEditor.putFloat(key, value);
		mEditor.commit();
	}

	public int getIntValue(String key, int defaultValue) {
		return mSp.getInt(key, defaultValue);
	}

	public String getStringValue(String key, String defaultValue) {
		return mSp.getString(key, defaultValue);
	}

	public boolean getBooleanValue(String key, boolean defaultValue) {
		return mSp.getBoolean(key, defaultValue);
	}

	public long getLongValue(String key, Long defaultValue) {
		return mSp.getLong(key, defaultValue);
	}

	public float getFloatValue(String key, float defaultValue) {
		return mSp.getFloat(key, defaultValue);
	}
	
	public void removeAllData(){
		// Removes every key stored in the "XuXing" file, not just the keys named in this class.
		mEditor.clear();
		mEditor.commit();
	}

	public static final String KEY_HTTP_SESSION = "session";
	public static final String KEY_PHOTO_URL = "photoUrl";
	public static final String KEY_ORDER_COUNT = "orderCount";
}
