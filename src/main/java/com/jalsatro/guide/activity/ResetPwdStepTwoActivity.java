/*
 * Sets a new password after a reset. It checks that the two entries match and fit the format, then
 * POSTs an MD5 of the password together with an MD5 of the stored "token" preference plus a fixed
 * suffix. On success it returns to LoginActivity. A server error goes to doCookiesRefresh, whose
 * success callback resends the whole request.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.utils.MD5;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.Xutils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 *
 */
public class ResetPwdStepTwoActivity extends BaseActivity {
	String TAG="ResetPwdStepTwoActivity";
	private ImageView backBtn;
	private Button comfire;
	private EditText passWord, passWordComfirm;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.act_reset_pwd_comfire);

		initview();
	}

	@Override
	public void initdata() {
		
	}

	@Override
	public void findviewbyid() {
		backBtn = (ImageView) this.findViewById(R.id.back_btn);
		comfire = (Button) this.findViewById(R.id.comfire_btn);
		passWord = (EditText) this.findViewById(R.id.input_pwd);
		passWordComfirm = (EditText) this.findViewById(R.id.password_comfire);
	}

	@Override
	public void initLisener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		comfire.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: new password empty, confirmation empty, mismatch, length
				// under 6 or over 16, then isNumberLetter. Example: "abc12" matching itself fails
				// the length check at 5 characters.
				if (StringUtils.isEmpty(passWord.getText().toString().trim())) {
					ToastUtils.showToast(mContext, "请输入新密码");
				}else if (StringUtils.isEmpty(passWordComfirm.getText().toString().trim())) {
					ToastUtils.showToast(mContext, "请输入确认密码");
				} else if (!passWord.getText().toString().trim().equals(passWordComfirm.getText().toString().trim())) {
					ToastUtils.showToast(mContext, "两次输入密码不一致 ");
				} else if(passWord.getText().toString().trim().length()<6){
					ToastUtils.showToast(mContext, "密码格式不正确，密码为6-16位数字或字符");
				}else if(passWord.getText().toString().trim().length()>16){
					ToastUtils.showToast(mContext, "密码格式不正确，密码为6-16位数字或字符");
				}else if (!StringUtils.isNumberLetter(passWord.getText().toString().trim())) {
					ToastUtils.showToast(mContext, "密码格式不正确，密码为6-16位数字或字符");
				} else {
					// The confirm button stays disabled until either callback runs, which blocks
					// duplicate submissions.
					comfire.setEnabled(false);
					comfire.setClickable(false);
					httpSetPassword();
				}

			}
		});
	}

	/**
	 * 设置新密码
	 */
	private void httpSetPassword() {
		showLoading2("加载中"); 
		RequestParams params = new RequestParams();
		// The token sent is MD5 of the saved "token" value, or "" when none is stored, with the
		// fixed suffix appended before hashing.
		params.addBodyParameter("token", MD5.MD5(SharedPreferenceUtil.getInstance(mContext).getStringValue("token", "")
				+ "TOKEN_SALT_PLACEHOLDER"));
		// Only the MD5 of the trimmed password is sent.
		params.addBodyParameter("password", MD5.MD5(passWord.getText().toString().trim()));
		String url = "https://www.guide-service.example/app/forgetPassword/setPassword";
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				String returnstr=responseInfo.result;
				Log.v(TAG, "returnstr  "+returnstr);
				// The dialog is dismissed and the button re-enabled before parsing, so a
				// JSONException still leaves the screen usable.
				comfire.setEnabled(true);
				comfire.setClickable(true);

				try {
					JSONObject mJson = new JSONObject(returnstr);
					if (mJson.getString("result").equals("success")) {
						ToastUtils.showToast(mContext, "密码重置成功");
						Intent intent = new Intent(ResetPwdStepTwoActivity.this, LoginActivity.class);
						startActivity(intent);
						finish(); 
					} else {
						String err = mJson.getString("error");
						ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
						// The ErrorInfo code and info go to doCookiesRefresh. Its success() reruns
						// httpSetPassword, which shows the loading dialog again and sends the same
						// fields.
						doCookiesRefresh(error.getCode(), error.getInfo(), new Xutils.CookiesRequestCallback() {
							
							@Override
							public void success() {
								httpSetPassword();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException exception, String message) {
				dismissProgressDialog();
				comfire.setEnabled(true);
				comfire.setClickable(true);
				Log.v(TAG, "arg1  "+message);
			}
		});
	}
}
