/*
 * Splash screen that initialises JPush, reads the device id, and broadcasts Constant.GetLocation
 * so location gathering starts before login. After a fixed delay it routes a first run to
 * GuideActivity and a user with no stored credentials to LoginActivity. Otherwise it logs in
 * automatically through httpLogin. A successful login saves the user fields through UserUtil, sets
 * a JPush alias and opens MainActivity, while every failure path opens LoginActivity.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.common.Constant;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.UserUtil;
import com.jalsatro.guide.utils.Xutils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页：延迟后进入引导页、登录页或自动登录
 * 
 */

public class WelcomeActivity extends BaseActivity {
	String TAG="WelcomeActivity";
	// 欢迎界面停留两秒后自动跳转
	private final int WELCOME_PAGE_DELAY_TIME = 2000;
	/**
	 * Sent as the "devicetoken" body parameter of the automatic login.
	 */
	private String imei;// 获取设备唯一标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_welcome);
		JPushInterface.init(getApplicationContext());
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		// 两秒延迟后进入应用
		delayToEnterApp();
		// 发送信息，登陆之前就开始获取地理位置信息
		Intent intent = new Intent();
		intent.setAction(Constant.GetLocation);
		sendBroadcast(intent);
	}

	/**
	 * 欢迎界面两秒延迟
	 */

	private void delayToEnterApp() {
		// The Handler is created on the main thread, so the routing runnable runs there after 2000
		// ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean isFirstRun = UserUtil.getfirstrun(WelcomeActivity.this);
				if (isFirstRun) {
					// The first-run flag is cleared before the guide opens, so the next launch
					// takes the login branch.
					UserUtil.setfirstrun(WelcomeActivity.this, false);
					Intent intent = new Intent(WelcomeActivity.this,
							GuideActivity.class);
					startActivity(intent);
				} else {
					// LoginActivity is chosen only when both name and password are empty; if
					// either one is stored, automatic login is attempted.
					if (StringUtils.isEmpty(SharedPreferenceUtil.getInstance(
							mContext).getStringValue("loginName", null))
							&& StringUtils.isEmpty(SharedPreferenceUtil
									.getInstance(mContext).getStringValue(
											"loginPwd", null))) {
						Intent intent = new Intent(WelcomeActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						httpLogin();
					}
				}
				// finish runs as soon as httpLogin has started, without waiting for the response,
				// so the callbacks start the next screen after this activity has finished.
				finish();
			}
		}, WELCOME_PAGE_DELAY_TIME);

	}

	private void httpLogin() {
		RequestParams params = new RequestParams();
		// The stored credentials and device id go out as POST body parameters.
		params.addBodyParameter("username",
				SharedPreferenceUtil.getInstance(mContext).getStringValue(
						"loginName", null));
		params.addBodyParameter("password", SharedPreferenceUtil
				.getInstance(mContext).getStringValue("loginPwd", null));
		params.addBodyParameter("devicetoken", imei);
		Xutils.login(HttpRequest.HttpMethod.POST, "https://www.tourapp.example/app/login", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String returnstr = responseInfo.result;
						Log.v(TAG,"returnstr  "+ returnstr);

						// An empty response body counts as a failed login.
						if (TextUtils.isEmpty(returnstr)) {
							startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
							ToastUtils.showToast(WelcomeActivity.this, "登录失败");
						} else {
							JSONObject json = null;
							try {
								json = new JSONObject(returnstr);
								String result = json.getString("result");
								if (result.equalsIgnoreCase("success")) {
									// getString and getJSONObject throw if any key is missing,
									// which lands in the catch and falls back to LoginActivity.
									String qiniudnurl = json
											.getString("qiniudnurl");
									JSONObject user = json
											.getJSONObject("user");
									String uuid = user.getString("uuid");
									String cusername = user
											.getString("cusername");
									String cname = user.getString("cname");
									String cavatar = user.getString("cavatar");
									UserUtil.setQiniudnurl(WelcomeActivity.this,
											qiniudnurl);
									UserUtil.setUuid(WelcomeActivity.this, uuid);
									UserUtil.setCusername(WelcomeActivity.this,
											cusername);
									UserUtil.setCname(WelcomeActivity.this,
											cname);
									UserUtil.setCavatar(WelcomeActivity.this,
											cavatar);
									// 登录成功 设置极光推送别名
									JPushInterface
											.setAlias(
													mContext,
													"bdy"
															+ SharedPreferenceUtil
																	.getInstance(
																			mContext)
																	.getStringValue(
																			"loginName",
																			""),
													new TagAliasCallback() {

														// The alias result is ignored, so a failed alias
														// registration does not block entering MainActivity.
														@Override
														public void gotResult(
																int code,
																String arg1,
																Set<String> arg2) {
														}
													});

									Intent intent = new Intent(
											WelcomeActivity.this,
											MainActivity.class);
									startActivity(intent);
									finish();
								} else {
									// The server's error info is shown as the toast before
									// returning to login.
									String err = json.getString("error");
									ErrorInfo error = JSON.parseObject(err,
											ErrorInfo.class);
									ToastUtils.showToast(mContext,
											error.getInfo());
									Intent intent = new Intent(
											WelcomeActivity.this,
											LoginActivity.class);
									startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
								ToastUtils.showToast(WelcomeActivity.this, "登录失败");
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure routes to LoginActivity exactly as a rejected login
						// does.
						Intent intent = new Intent(WelcomeActivity.this,
								LoginActivity.class);
						startActivity(intent);
						Log.v(TAG,"arg1  "+ arg1);
						ToastUtils.showToast(WelcomeActivity.this, "登录失败");
					}
				});
	}

	/**
	 * These BaseActivity hooks stay empty because the splash screen has no views or data of its
	 * own to set up.
	 */
	@Override
	public void initdata() {
	}

	@Override
	public void findviewbyid() {
	}

	@Override
	public void initLisener() {
	}

}
