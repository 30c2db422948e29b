/*
 * First step of a password reset. The user enters a phone number and asks for an SMS code by GET;
 * on success a one-second countdown disables the code button. Submitting the code and phone by
 * POST returns a token, which is saved under "token" in shared preferences before
 * ResetPwdStepTwoActivity opens and this screen closes. The countdown shares `time`, `t` and `tt`
 * between `initTimer`, the timer thread, the handler `han` and `clearTimer`. `initTimer` must run
 * before `t.schedule`.
 */
package com.jalsatro.guide.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.AppConstant;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.Xutils;
import com.jalsatro.guide.view.TimeButton;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdSteponeActivity extends BaseActivity {

	String TAG = "ResetPwdSteponeActivity";
	private ImageView backBtn;
	private EditText phone;
	private Button toNext;
	private TimeButton getCode;
	private EditText checkCode;
	/**
	 * Countdown length in milliseconds; 60000 gives a 60-second wait before another code can be
	 * requested.
	 */
	private long lenght = 60000;
	private Timer t;
	private TimerTask tt;
	/**
	 * Remaining countdown in milliseconds; only the handler decrements it, on the main thread.
	 */
	private long time;
	/**
	 * Builds a fresh Timer and task on every request, because a cancelled Timer cannot be
	 * scheduled again. The task only posts message 1, so the view is never touched from the timer
	 * thread.
	 */
	private void initTimer() {
		time = lenght;
		t = new Timer();
		tt = new TimerTask() {

			@Override
			public void run() {
				Log.e("yung", time / 1000 + "");
				han.sendEmptyMessage(1);
			}
		};

	}

	/**
	 * The null checks let this run when nothing is scheduled; it is reached from the handler once
	 * the countdown passes zero.
	 */
	private void clearTimer() {
		if (tt != null) {
			tt.cancel();
			tt = null;
		}
		if (t != null) {
			t.cancel();
		}
		t = null;
	}

	@SuppressLint("HandlerLeak")
	Handler han = new Handler() {
		public void handleMessage(Message msg) {
			getCode.setText(time / 1000 + "秒后重置");
			time -= 1000;
			if (time < 0) {
				getCode.setEnabled(true);
				getCode.setText("获取验证码");
				clearTimer();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reset_pwd);
		initview();
	}

	@Override
	public void initdata() {

	}

	@Override
	public void findviewbyid() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		toNext = (Button) findViewById(R.id.Next_step_btn);
		phone = (EditText) findViewById(R.id.input_phoneNum);
		checkCode = (EditText) findViewById(R.id.check_code);
		getCode = (TimeButton) findViewById(R.id.get_checkcode);

		getCode.setTextAfter("秒后重置").setTextBefore("获取验证码").setLenght(60 * 1000);

	}

	@Override
	public void initLisener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Checks the phone number for emptiness first and then for mobile-number format; the
		// request is sent only if both pass.
		getCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringUtils.isEmpty(phone.getText().toString())) {
					phone.requestFocus();
					ToastUtils.showToast(mContext, "手机号不能为空！");
					return;
				}
				if (!StringUtils.isMobileNo(phone.getText().toString())) {
					phone.requestFocus();
					ToastUtils.showToast(mContext, "手机号格式错误！");
					return;
				}
				 httpValidation();

			}
		});
		toNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringUtils.isEmpty(phone.getText().toString().trim())) {
					phone.requestFocus();
					ToastUtils.showToast(mContext, "手机号不能为空");
					return;
				}
				if (!StringUtils.isMobileNo(phone.getText().toString().trim())) {
					phone.requestFocus();
					ToastUtils.showToast(mContext, "手机号码格式不正确");
					return;
				}
				if (StringUtils.isEmpty(checkCode.getText().toString().trim())) {
					checkCode.requestFocus();
					ToastUtils.showToast(mContext, "验证码不能为空");
					return;
				}
				// Disabled before the request so the code cannot be submitted twice; both
				// callbacks of `httpValidationCode` enable it again.
				toNext.setEnabled(false);
				toNext.setClickable(false);
				httpValidationCode();
			}
		});
	}

	/**
	 * Sends the phone number in the query string with empty params. It starts the countdown only
	 * when "result" is "success"; an error result or unparsable JSON restores the button text and
	 * state.
	 */
	private void httpValidation() {
		showLoading2("加载中");

		RequestParams params = new RequestParams();
		String url = "http://www.tour-service.example/app/forgetPassword/verification?mobile="
				+ phone.getText().toString().trim();
		Xutils.getCode(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismissProgressDialog();
						String returnstr = response.result;
						Log.v(TAG, "returnstr  " + returnstr);
						// Clears the shared cookie store and its timestamp in AppConstant whenever
						// this request succeeds at the HTTP level.
						AppConstant.cookieStore = null;
						AppConstant.theTimeGetCookie = 0;
						JSONObject mJson;
						try {
							mJson = new JSONObject(returnstr);
							if(mJson.getString("result").equals("success")){
								ToastUtils.showToast(mContext, "验证码发送成功");
								initTimer();
								getCode.setText(time / 1000 + "秒后重置");
								getCode.setEnabled(false);
								// The first tick runs at once, then one tick every 1000 ms.
								t.schedule(tt, 0, 1000);
							}
							else {
								getCode.setText("获取验证码");
								getCode.onDestroy();
								getCode.setEnabled(true);
								String err=mJson.getString("error");
								// The "error" field holds a JSON string, which fastjson maps onto
								// ErrorInfo. The message is shown with one fixed phrase removed.
								ErrorInfo error=JSON.parseObject(err, ErrorInfo.class);
								ToastUtils.showToast(mContext,error.getInfo().replace("参数错误", ""));
							}
						} catch (JSONException e) {
							getCode.setText("获取验证码");
							getCode.onDestroy();
							getCode.setEnabled(true);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String arg1) {
						dismissProgressDialog();
						Log.v(TAG, "arg1  " + arg1);
					}
				});
	}

	private void httpValidationCode() {
		showLoading2("加载中");

		RequestParams params = new RequestParams();
		params.addBodyParameter("securitycode",checkCode.getText().toString().trim());
		params.addBodyParameter("mobile", phone.getText().toString().trim());
		
		String url = "https://www.tour-service.example/app/forgetPassword/validationCode";
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismissProgressDialog();
						String returnstr = response.result;
						toNext.setEnabled(true);
						toNext.setClickable(true);
						// the response carries the reset token, so its body is not logged
						Log.v(TAG, "validationCode response received");
						JSONObject mJson;
						try {
							mJson = new JSONObject(returnstr);
							// A success with an empty token does nothing further; the button was
							// already enabled again above.
							if(mJson.getString("result").equals("success")){
								if(!StringUtils.isEmpty(mJson.getString("token"))){
	                                SharedPreferenceUtil.getInstance(mContext).insertStringData("token", mJson.getString("token"));
	                                Intent intent=new Intent(ResetPwdSteponeActivity.this, ResetPwdStepTwoActivity.class);
	                    			startActivity(intent);
	                    			finish();
								}
							}
							else {
								final String err=mJson.getString("error");
								ErrorInfo error=JSON.parseObject(err, ErrorInfo.class);
								// Passes the error code and cleaned message to `doCookiesRefresh`.
								// Its success callback sends this request again, re-reading both
								// fields from the inputs.
								doCookiesRefresh(error.getCode(),error.getInfo().replace("参数错误", ""), new Xutils.CookiesRequestCallback() {
									@Override
									public void success() {
										httpValidationCode();
									}
								});
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String arg1) {
						dismissProgressDialog();
						toNext.setEnabled(true);
						toNext.setClickable(true);
						Log.v(TAG, "arg1  " + arg1);

					}
				});
	}
	@Override
	protected void onDestroy() {
		// Lets the TimeButton release whatever it holds before the activity is torn down.
		getCode.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		// Page-tracking start and end use the same page name, so they pair up across resume and
		// pause.
		StatService.onPageStart(mContext,"找回密码");
		super.onResume();
	}
	@Override
	public void onPause() {
		StatService.onPageEnd(mContext,"找回密码");
		super.onPause();
	}
}
