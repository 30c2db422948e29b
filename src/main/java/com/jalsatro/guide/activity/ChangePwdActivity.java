/*
 * Lets the signed-in user change their password. The submit button runs changepwd, which checks
 * the three fields locally and then POSTs the MD5 digests of the old and new passwords through
 * Xutils.loadData. A "success" reply calls CloseActivityClass.exitClient and then opens
 * LoginActivity. Any other reply is parsed as an ErrorInfo and passed to doCookiesRefresh; if that
 * refresh reports success, isFromCookiesOvertime is set and changepwd runs again with whatever the
 * fields hold then.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.utils.CloseActivityClass;
import com.jalsatro.guide.utils.MD5;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.Xutils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity {
	private static final String TAG = "ChangePwdActivity";
	
	ImageView back;
	EditText act_changepwd_oldpwd;
	EditText act_changepwd_newpwd;
	EditText act_changepwd_renewpwd;
	Button act_changepwd_submit;
	
	/**
	 * Set only by the cookie-refresh retry. While it is true, onSuccess skips its first
	 * dismissProgressDialog, so the dialog shown for the retried request stays up until a success
	 * reply clears the flag and dismisses it.
	 */
	boolean isFromCookiesOvertime = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_changepwd);
		initview();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initdata() {
	}

	@Override
	public void findviewbyid() {
		back = (ImageView) findViewById(R.id.back);
		
		act_changepwd_oldpwd = (EditText) findViewById(R.id.act_changepwd_oldpwd);
		act_changepwd_newpwd = (EditText) findViewById(R.id.act_changepwd_newpwd);
		act_changepwd_renewpwd = (EditText) findViewById(R.id.act_changepwd_renewpwd);
		act_changepwd_submit = (Button) findViewById(R.id.act_changepwd_submit);
	}

	@Override
	public void initLisener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		act_changepwd_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changepwd();
			}
		});
	}
	
	/**
	 * Fields are trimmed and then checked in order: old, new, repeat, each non-empty and 6 to 16
	 * characters, then repeat equal to new. The first failing check toasts, focuses that field and
	 * returns before any request is made, so a 5-character old password stops at the second check.
	 */
	private void changepwd() {
		String oldpwd = act_changepwd_oldpwd.getText().toString().trim();
		String newpwd = act_changepwd_newpwd.getText().toString().trim();
		String renewpwd = act_changepwd_renewpwd.getText().toString().trim();
		
		if(TextUtils.isEmpty(oldpwd)) {
			ToastUtils.showToast(this, "请输入原密码");
			act_changepwd_oldpwd.requestFocus();
			return;
		}
		if(oldpwd.length()<6 || oldpwd.length()>16) {
			ToastUtils.showToast(this, "请输入6-16位的原密码");
			act_changepwd_oldpwd.requestFocus();
			return;
		}
		
		if(TextUtils.isEmpty(newpwd)) {
			ToastUtils.showToast(this, "请输入新密码");
			act_changepwd_newpwd.requestFocus();
			return;
		}
		if(newpwd.length()<6 || newpwd.length()>16) {
			ToastUtils.showToast(this, "请输入6-16位的新密码");
			act_changepwd_newpwd.requestFocus();
			return;
		}
		
		if(TextUtils.isEmpty(renewpwd)) {
			ToastUtils.showToast(this, "请重复输入新密码");
			act_changepwd_renewpwd.requestFocus();
			return;
		}
		if(renewpwd.length()<6 || renewpwd.length()>16) {
			ToastUtils.showToast(this, "请重复输入6-16位的新密码");
			act_changepwd_renewpwd.requestFocus();
			return;
		}
		if(!newpwd.equals(renewpwd)) {
			ToastUtils.showToast(this, "两次新密码不一致");
			act_changepwd_renewpwd.requestFocus();
			return;
		}
		// Disabling the button blocks a second submit while the request is pending. Both callbacks
		// turn it back on.
		act_changepwd_submit.setEnabled(false);
		act_changepwd_submit.setClickable(false);
		
		showLoading2("正在修改密码");
		
		RequestParams params = new RequestParams();
		// Only the MD5 digests go into the body, so the typed passwords never appear in the
		// request.
		params.addBodyParameter("oldpassword", MD5.MD5(oldpwd));
		params.addBodyParameter("newpassword", MD5.MD5(newpwd));
		
		final String url = "https://www.guide-app.example/app/changePassword";
		Log.v(TAG, "url " + url);
		
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// On a first attempt the dialog closes as soon as the reply arrives. On a retry it
				// is left for the success branch below to close.
				if(!isFromCookiesOvertime) {
					dismissProgressDialog();
				}
				String returnstr = arg0.result;
				Log.v(TAG, "onSuccess  " + returnstr);
				act_changepwd_submit.setEnabled(true);
				act_changepwd_submit.setClickable(true);
				// An empty body counts as failure. The button was already re-enabled above, so the
				// user can submit again.
				if (TextUtils.isEmpty(returnstr)) {
					ToastUtils.showToast(ChangePwdActivity.this, "修改失败");
					return;
				} else {
					try {
						JSONObject json = new JSONObject(returnstr);
						if (json.getString("result").equalsIgnoreCase("success")) {
							isFromCookiesOvertime = false;
							dismissProgressDialog();
							ToastUtils.showToast(ChangePwdActivity.this, "密码修改成功");
							// exitClient runs before LoginActivity is started, so the login screen
							// opens after it.
							CloseActivityClass.exitClient(ChangePwdActivity.this);
							Intent login = new Intent();
							login.setClass(ChangePwdActivity.this, LoginActivity.class);
							startActivity(login);
						} else {
							// A non-success reply must carry an "error" object. Its code and info
							// decide in doCookiesRefresh whether to refresh and then call
							// success(), which repeats the whole changepwd flow, including
							// validation and disabling the button.
							String err = json.getString("error");
							ErrorInfo error = JSON.parseObject(err,
									ErrorInfo.class);
							doCookiesRefresh(error.getCode(), error.getInfo(),
									new Xutils.CookiesRequestCallback() {

										@Override
										public void success() {
											isFromCookiesOvertime = true;
											changepwd();
										}
									});
						}
					} catch (JSONException e) {
						// Malformed JSON, or a missing "result" or "error" key, makes getString
						// throw. It is only printed here.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Transport failures always close the dialog, re-enable submit and show the
				// failure toast, whatever the retry flag holds.
				dismissProgressDialog();
				act_changepwd_submit.setEnabled(true);
				act_changepwd_submit.setClickable(true);
				ToastUtils.showToast(ChangePwdActivity.this, "修改失败");
			}
			
		});
	}
}
