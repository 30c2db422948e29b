/*
 * Sends HTTP requests through the xUtils HttpUtils client and keeps session cookies in
 * AppConstant. getCode stores its client's cookie store as cookieStore1, and login stores its
 * store as cookieStore along with a timestamp. loadData then attaches cookieStore when it is set
 * and cookieStore1 otherwise, so cookies carry over only after getCode or login has run.
 */
package com.jalsatro.guide.utils;

import com.jalsatro.guide.application.AppConstant;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

public class Xutils {
	
	
	public static void loadData(HttpRequest.HttpMethod method ,String url, RequestParams params, final RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		// The cache expiry here is 3000, against 1 in login and 30000 in getCode.
		http.configCurrentHttpCacheExpiry(3000); //缓存
		http.configResponseTextCharset("UTF-8");
		if (AppConstant.cookieStore != null) {
			http.configCookieStore(AppConstant.cookieStore);
		}else{
			http.configCookieStore(AppConstant.cookieStore1);
		}
		
		// A null params is replaced with an empty RequestParams before sending; login and getCode
		// do the same.
		if (params == null) {
			params = new RequestParams();
		}
		
		http.send(method, url, params, callBack);
	}
	
	/**登录，并保存cookieStore供全局使用*/
	public static void login(HttpRequest.HttpMethod method,String url, RequestParams params, final RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1); //缓存
		if (params == null) {
			params = new RequestParams();
		}
		http.send(method, url, params, callBack);
		// The store is read right after send is called, not inside the callback.
		DefaultHttpClient httpClient = (DefaultHttpClient) http.getHttpClient();
		CookieStore cookieStore2 = httpClient.getCookieStore();
		
		AppConstant.theTimeGetCookie = new Date().getTime();  //记录获取cookie的时间
		// Replaces any earlier cookieStore, so loadData uses this session from its next call on.
		AppConstant.cookieStore = cookieStore2;
		
	}
	public static void getCode(HttpRequest.HttpMethod method,String url, RequestParams params, final RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(30000); //缓存
		if (params == null) {
			params = new RequestParams();
		}
		http.send(method, url, params, callBack);
		DefaultHttpClient httpClient = (DefaultHttpClient) http.getHttpClient();
		CookieStore cookieStore2 = httpClient.getCookieStore();
		// Overwrites cookieStore1, which loadData uses only while AppConstant.cookieStore is null.
		AppConstant.cookieStore1 = cookieStore2;
	}
	
	
	
	
	// 请求回调接口
	public static interface CookiesRequestCallback{
		// 成功得处理机制
		public void success();
	}
	/**
	 * A single-method callback for failure handling, the counterpart of CookiesRequestCallback.
	 */
	public static interface RequestFail{
		// 失败得处理机制
		public void fail();
	}
	
}
