/*
 * Login screen that checks the phone and password fields, posts them to the login endpoint and, on
 * success, stores the returned user profile and credentials, then opens MainActivity and closes
 * itself. The login button's listener validates the input and disables the button, httpLogin sends
 * the request, and both callbacks dismiss the loading dialog and re-enable the button so another
 * attempt is possible. The device ID is read once in onCreate and kept in a field because every
 * request sends it as devicetoken. Page start and end are reported to StatService under the same
 * page name.
 */
package com.jalsatro.guide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.utils.MD5;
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

public class LoginActivity extends BaseActivity	{
	String TAG = "LoginActivity";
	private TextView Registered_textView;
	private TextView forget_pwd;
	private EditText userName;
	private EditText password;
	private Button log_btn;
	private String imei;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login_layout);

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Read once at creation and reused unchanged as the devicetoken parameter for every login
		// attempt.
		imei = telephonyManager.getDeviceId();
		initview();

	}

	@Override
	public void onResume() {
		// Paired with onPageEnd in onPause under the identical page name, so the two must change
		// together.
		StatService.onPageStart(mContext, "登录");
		super.onResume();
	}

	@Override
	public void onPause() {
		StatService.onPageEnd(mContext, "登录");
		super.onPause();
	}

	@Override
	public void initdata() {

	}

	/**
	 * 登陆
	 */
	private void httpLogin() {
		showLoading2("登录中");
		RequestParams params = new RequestParams();
		// The username is trimmed and the trimmed password goes through MD5.MD5; the success
		// branch applies the same steps when storing loginName and loginPwd, so the stored values
		// match what was sent.
		params.addBodyParameter("username", userName.getText().toString()
				.trim());
		params.addBodyParameter("password",
				MD5.MD5(password.getText().toString().trim()));
		params.addBodyParameter("devicetoken", imei);
		Xutils.login(HttpRequest.HttpMethod.POST,
				"https://www.tourguide.example/app/login", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgressDialog();
						String returnstr = arg0.result;
						Log.v(TAG, "returnstr  " + returnstr);
						// Re-enabled before the body is parsed, so every outcome below, including
						// an empty body or a JSON error, leaves the button usable again.
						log_btn.setEnabled(true);
						log_btn.setClickable(true);
						if (TextUtils.isEmpty(returnstr)) {
							ToastUtils.showToast(LoginActivity.this, "登录失败");
							return;
						}
						try {
							JSONObject json = new JSONObject(returnstr);
							// Compared ignoring case, so "SUCCESS" also counts; a missing result
							// key makes getString throw and ends in the catch block.
							if (json.getString("result").equalsIgnoreCase(
									"success")) {

								// Clears everything held by SharedPreferenceUtil before the new
								// loginName and loginPwd are written, so no entries from an
								// earlier account survive in that store.
								SharedPreferenceUtil.getInstance(mContext)
										.removeAllData();

								String qiniudnurl = json.getString("qiniudnurl");
								// If any of these keys is missing, JSONException is thrown after
								// the preferences were already cleared and before UserUtil stores
								// anything, ending in the generic failure toast.
								JSONObject user = json.getJSONObject("user");
								String uuid = user.getString("uuid");
								String cusername = user.getString("cusername");
								String cname = user.getString("cname");
								String cavatar = user.getString("cavatar");
								UserUtil.setQiniudnurl(LoginActivity.this,
										qiniudnurl);
								UserUtil.setUuid(LoginActivity.this, uuid);
								UserUtil.setCusername(LoginActivity.this,
										cusername);
								UserUtil.setCname(LoginActivity.this, cname);
								UserUtil.setCavatar(LoginActivity.this, cavatar);

								SharedPreferenceUtil.getInstance(mContext)
										.insertStringData(
												"loginName",
												userName.getText().toString()
														.trim());
								SharedPreferenceUtil.getInstance(mContext)
										.insertStringData(
												"loginPwd",
												MD5.MD5(password.getText().toString()
														.trim()));
								// The push alias is the trimmed username with the fixed "bdy"
								// prefix, e.g. 13800000000 becomes bdy13800000000.
								JPushInterface.setAlias(
										mContext,
										"bdy" + userName.getText().toString().trim(),
										new TagAliasCallback() {

											@Override
											public void gotResult(int responseCode,
													String alias,
													Set<String> tags) {
											}
										});
								Intent intent = new Intent(LoginActivity.this,
										MainActivity.class);
								startActivity(intent);
								finish();

							} else {
								String err = json.getString("error");
								// The error field is read as a string and parsed with fastjson
								// into ErrorInfo, whose info text is shown to the user.
								ErrorInfo error = JSON.parseObject(err,
										ErrorInfo.class);
								ToastUtils.showToast(mContext,
										error.getInfo());

							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast(LoginActivity.this, "登录失败");
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgressDialog();
						log_btn.setEnabled(true);
						log_btn.setClickable(true);
						Log.v(TAG, "arg1  " + arg1);
						ToastUtils.showToast(LoginActivity.this, "登录失败");
					}
				});

	}

	@Override
	public void findviewbyid() {
		Registered_textView = (TextView) findViewById(R.id.Registered_textView);
		log_btn = (Button) findViewById(R.id.log_btn);
		forget_pwd = (TextView) findViewById(R.id.Forget_text_view);
		userName = (EditText) findViewById(R.id.user_name);
		password = (EditText) findViewById(R.id.pwd);
	}

	@Override
	public void initLisener() {
		Registered_textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisteredActivity.class);
				startActivity(intent);

			}
		});
		log_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in the order empty phone, empty password, phone format, and only the
				// first failure is toasted; e.g. with both fields empty only the phone message
				// appears.
				if (StringUtils.isEmpty(userName.getText().toString().trim())) {
					ToastUtils.showToast(LoginActivity.this, "手机号不能为空");
				} else if (StringUtils.isEmpty(password.getText().toString()
						.trim())) {

					ToastUtils.showToast(LoginActivity.this, "密码不能为空");

				} else if (!StringUtils.isMobileNo(userName.getText().toString()
						.trim())) {
					ToastUtils.showToast(LoginActivity.this, "手机号格式不正确");

				} else {

					// Disabled before the request so repeated taps cannot start parallel logins;
					// the callbacks in httpLogin re-enable it.
					log_btn.setEnabled(false);
					log_btn.setClickable(false);
					httpLogin();

				}
			}
		});

		forget_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						ResetPwdSteponeActivity.class);
				startActivity(intent);
			}
		});

	}

}
