/*
 * Persists a user's profile, location, supplier and guide-tour data as separate keys in the
 * private preferences file "user", apart from SharedPreferenceUtil's "XuXing" file. Each setter
 * opens the file, writes one key and commits; each getter reads that key back with a fixed
 * default: an empty string for text, 0 for addbilltype and true for firstrun. A setter and its
 * getter pair only by sharing the literal key, so changing the spelling on one side breaks the
 * round trip. getVersionName instead reads the app's own package info.
 */
package com.jalsatro.guide.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class UserUtil {

	/**
	 * Key for the checked-in spots string, shared by saveCheckinTouringSpot and
	 * getCheckinTouringSpots.
	 */
	private final static String CHECKIN_TOURING_SPOT = "checkin_touring_spot";
	// 存储带路标签的轨迹
	private final static String RECORD_GUIDE_TRACK = "record_guide_track";
	public static String TAG = "AppUtil";

	// 获得当前程序的版本信息
	public static String getVersionName(Context context) throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名，0表示不附加标志
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		// getPackageInfo throws NameNotFoundException for an unknown package, which reaches the
		// caller through throws Exception. versionName is null when the manifest declares none.
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * 储存七牛域名
	 */
	public static void setQiniudnurl(Context context, String qiniudnurl) {
		// getSharedPreferences is called on every access; within one process, Android returns the
		// same cached instance for a given file name.
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Passing null removes the key, after which getQiniudnurl returns "".
		edit.putString("qiniudnurl", qiniudnurl);
		// commit writes to disk synchronously on the calling thread before it returns.
		edit.commit();
	}

	/**
	 * 获取七牛域名
	 */
	public static String getQiniudnurl(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		// An empty result means the value was never stored or was removed.
		String qiniudnurl = sp.getString("qiniudnurl", "");
		return qiniudnurl;
	}

	/**
	 * 储存手机串号
	 */
	public static void setUuid(Context context, String uuid) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// A second call replaces the earlier value; only one uuid is kept.
		edit.putString("uuid", uuid);
		edit.commit();
	}

	/**
	 * 获取手机串号
	 */
	public static String getUuid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Returns "" until setUuid has committed a value.
		String uuid = sp.getString("uuid", "");
		return uuid;
	}

	/**
	 * 储存用户登录名
	 */
	public static void setCusername(Context context, String cusername) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The "cusername" key holds the login name, and getCusername reads the same literal.
		edit.putString("cusername", cusername);
		edit.commit();
	}

	/**
	 * 获取用户登录名
	 */
	public static String getCusername(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String cusername = sp.getString("cusername", "");
		return cusername;
	}

	/**
	 * 储存真实姓名
	 */
	public static void setCname(Context context, String cname) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The "cname" key is separate from "cusername", so the real name and the login name are
		// stored independently.
		edit.putString("cname", cname);
		edit.commit();
	}

	/**
	 * 获取真实姓名
	 */
	public static String getCname(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String cname = sp.getString("cname", "");
		return cname;
	}

	/**
	 * 储存用户头像
	 */
	public static void setCavatar(Context context, String cavatar) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Stores the avatar as whatever string the caller gives; nothing here checks its form.
		edit.putString("cavatar", cavatar);
		edit.commit();
	}

	/**
	 * 获取用户头像
	 */
	public static String getCavatar(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String cavatar = sp.getString("cavatar", "");
		return cavatar;
	}

	/**
	 * 储存客户流水指定的地点
	 */
	public static void setAddbilllocation(Context context, String addbilllocation) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The location is kept as one opaque string under "addbilllocation".
		edit.putString("addbilllocation", addbilllocation);
		edit.commit();
	}

	/**
	 * 获取客户流水指定的地点
	 */
	public static String getAddbilllocation(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String addbilllocation = sp.getString("addbilllocation", "");
		return addbilllocation;
	}

	/**
	 * 储存客户流水指定的类型
	 */
	public static void setAddbilltype(Context context, int type) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// addbilltype is the only int-valued key in this file.
		edit.putInt("addbilltype", type);
		edit.commit();
	}

	/**
	 * 获取客户流水指定的类型
	 */
	public static int getAddbilltype(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		// The default of 0 is indistinguishable from a stored 0, so callers cannot tell an unset
		// type from type 0.
		int addbilltype = sp.getInt("addbilltype", 0);
		return addbilltype;
	}

	/**
	 * 储存当前所在地址城市
	 */
	public static void setLocationCity(Context context, String locationcity) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The city is stored separately from the address and the district, so each can be updated
		// on its own.
		edit.putString("locationcity", locationcity);
		edit.commit();
	}

	/**
	 * 获取当前所在地址城市
	 */
	public static String getLocationCity(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String locationcity = sp.getString("locationcity", "");
		return locationcity;
	}

	/**
	 * 储存当前所在地址信息
	 */
	public static void setLocationAddress(Context context, String locationaddress) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The full address text goes under "locationaddress", independent of the city value.
		edit.putString("locationaddress", locationaddress);
		edit.commit();
	}

	/**
	 * 获取当前所在地址信息
	 */
	public static String getLocationAddress(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String locationaddress = sp.getString("locationaddress", "");
		return locationaddress;
	}

	/**
	 * 存储当前所在地区
	 */
	public static void setLocationDistrict(Context context, String locationDistrict) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The "locationDistrict" key is camel-cased, unlike the other location keys;
		// getLocationDistrict must use the same spelling.
		edit.putString("locationDistrict", locationDistrict);
		edit.commit();
	}

	/**
	 * 获取当前所在地区
	 */
	public static String getLocationDistrict(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String locationDistrict = sp.getString("locationDistrict", "");
		return locationDistrict;
	}

	/**
	 * 储存当前坐标信息经度
	 */
	public static void setLocationLongitude(Context context, String locationlongitude) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Longitude is kept as text, so callers parse it themselves; "" from the getter means no
		// coordinate is stored.
		edit.putString("locationlongitude", locationlongitude);
		edit.commit();
	}

	/**
	 * 获取当前坐标信息经度
	 */
	public static String getLocationLongitude(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String locationlongitude = sp.getString("locationlongitude", "");
		return locationlongitude;
	}

	/**
	 * 储存当前坐标信息纬度
	 */
	public static void setLocationLatitude(Context context, String locationlatitude) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Latitude is stored independently of longitude, so one may be set while the other still
		// reads "".
		edit.putString("locationlatitude", locationlatitude);
		edit.commit();
	}

	/**
	 * 获取当前坐标信息纬度
	 */
	public static String getLocationLatitude(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String locationlatitude = sp.getString("locationlatitude", "");
		return locationlatitude;
	}

	/**
	 * 储存程序是否第一次运行
	 */
	public static void setfirstrun(Context context, boolean firstrun) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Writing false here is what makes later getfirstrun calls return false.
		edit.putBoolean("firstrun", firstrun);
		edit.commit();
	}

	/**
	 * 获取程序是否第一次运行
	 */
	public static boolean getfirstrun(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install reads as a first run until setfirstrun(false) is
		// committed.
		boolean firstrun = sp.getBoolean("firstrun", true);
		return firstrun;
	}

	/**
	 * 储存用户所代表供应商ID
	 */
	public static void setusupplierid(Context context, String usupplierid) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The supplier id is stored as a string, not a number, and getusupplierid returns it
		// unchanged.
		edit.putString("usupplierid", usupplierid);
		edit.commit();
	}

	/**
	 * 获取用户所代表供应商ID
	 */
	public static String getusupplierid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String usupplierid = sp.getString("usupplierid", "");
		return usupplierid;
	}

	/**
	 * 储存供应商类别
	 */
	public static void setsuppliertype(Context context, String suppliertype) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The supplier type is a free string under "suppliertype"; no set of allowed values is
		// enforced here.
		edit.putString("suppliertype", suppliertype);
		edit.commit();
	}

	/**
	 * 获取供应商类别
	 */
	public static String getsuppliertype(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String suppliertype = sp.getString("suppliertype", "");
		return suppliertype;
	}

	/**
	 * 储存供应商名
	 */
	public static void setsuppliername(Context context, String suppliername) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The supplier name is written under its own key, separate from the id and the type.
		edit.putString("suppliername", suppliername);
		edit.commit();
	}

	/**
	 * 获取供应商名
	 */
	public static String getsuppliername(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String suppliername = sp.getString("suppliername", "");
		return suppliername;
	}

	/**
	 * 储存带路人已签到的地点
	 */
	public static void saveCheckinTouringSpot(Context context, String ccontent) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Overwrites the whole stored string; to add a spot, the caller must pass the full
		// combined content.
		edit.putString(CHECKIN_TOURING_SPOT, ccontent);
		edit.commit();
	}

	/**
	 * 获取带路人已签到的地点信息
	 */
	public static String getCheckinTouringSpots(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Returns "" when no spots have been saved.
		return sp.getString(CHECKIN_TOURING_SPOT, "");
	}

	/** 储存带路轨迹 */
	public static void saveGuideTrackRecord(Context context, String spots) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Like the check-in spots, the track is one string that each save replaces in full.
		edit.putString(RECORD_GUIDE_TRACK, spots);
		edit.commit();
	}

	/** 获取带路轨迹 */
	public static String getGuideTrackRecord(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Returns "" when no track has been saved.
		return sp.getString(RECORD_GUIDE_TRACK, "");
	}
}
