/*
 * Lets a user set a password for the guide code and phone passed in the intent. The confirm button
 * checks both fields, and a valid, matching entry is sent as an MD5 hash in a POST. A success
 * reply stores the returned user's uuid and codes in shared preferences and moves on to
 * PerfectDataActivity. An error reply goes to the cookie-refresh helper, which re-sends the
 * request when it succeeds.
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
import com.jalsatro.guide.entity.User;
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

import org.json.JSONObject;

/**
 * 设置密码公共页
 */
public class SetupActivity extends BaseActivity {
	String TAG = "SetupActivity";
	private Intent intent;
	private ImageView backBtn;
	private Button DetermineBtn;
	private EditText pwdEdit;
	private EditText pwdAgain;
	private String phone = null;
	private String guideCode = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setup_layout);
		intent = getIntent();
		// Both extras are read once here and sent as guidecode and mobile; either one is null if
		// the caller leaves it out.
		guideCode = intent.getStringExtra("guideId");
		phone = intent.getStringExtra("phone");
		initview();
	}

	@Override
	public void initdata() {
	}

	@Override
	public void findviewbyid() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		
		DetermineBtn = (Button) findViewById(R.id.Determine_btn);
		pwdEdit = (EditText) findViewById(R.id.pwd_edit);
		pwdAgain = (EditText) findViewById(R.id.pwd_again);
	}

	@Override
	public void initLisener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetupActivity.this.finish();
			}
		});
		DetermineBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order on trimmed text, so the first rule that fails picks the
				// toast: empty, unconfirmed, mismatched, then length and characters. For example
				// 'abc12' (5 characters) and any 17-character entry are rejected, while 'abc123'
				// passes the length checks and goes on to isNumberLetter.
				if (StringUtils.isEmpty(pwdEdit.getText().toString().trim()))
					ToastUtils.showToast(SetupActivity.this, "密码不能为空");
				else if (StringUtils.isEmpty(pwdAgain.getText().toString().trim()))
					ToastUtils.showToast(SetupActivity.this, "确认密码不能为空");
				else if (!pwdEdit.getText().toString().trim().equals(pwdAgain.getText().toString().trim()))
					ToastUtils.showToast(SetupActivity.this, "两次输入密码不一致");
				else if(pwdEdit.getText().toString().trim().length()<6)
					ToastUtils.showToast(SetupActivity.this, "密码格式不正确，密码为6-16位数字或字符");
				else if(pwdEdit.getText().toString().trim().length()> 16)
					ToastUtils.showToast(SetupActivity.this, "密码格式不正确，密码为6-16位数字或字符");
				else if(!StringUtils.isNumberLetter(pwdEdit.getText().toString().trim()))
					ToastUtils.showToast(SetupActivity.this, "密码格式不正确，密码为6-16位数字或字符");
				else {
					// Disabled before the request so that repeated taps cannot send twice; both
					// callbacks enable it again.
					DetermineBtn.setEnabled(false);
					DetermineBtn.setClickable(false);
					httpSetPwd();
				}
			}
		});
	}

	private void httpSetPwd() {
		showLoading2("加载中");
		RequestParams params = new RequestParams();
		params.addBodyParameter("guidecode", guideCode);
		params.addBodyParameter("mobile", phone);
		// Only the MD5 hash of the trimmed password goes into the body, never the typed text.
		params.addBodyParameter("password", MD5.MD5(pwdEdit.getText().toString().trim()));
		Xutils.loadData(HttpRequest.HttpMethod.POST, "https://www.guideapp.example/app/setPassword",	params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgressDialog();
						String returnstr = arg0.result;
						Log.v(TAG, "returnstr  " + returnstr);
						// Enabled again before parsing, so the button works even if parsing
						// throws.
						DetermineBtn.setEnabled(true);
						DetermineBtn.setClickable(true);
						try {
							JSONObject mJson = new JSONObject(arg0.result);
							if (mJson.getString("result").equals("success")) {
								ToastUtils.showToast(mContext, "设置成功");
								String data = mJson.getString("user");
								User user = JSON.parseObject(data, User.class);
								Log.d("===================", user.getUuid());
								// These four keys hold the identity taken from the reply, and
								// PerfectDataActivity opens only after all of them are saved.
								SharedPreferenceUtil.getInstance(mContext).insertStringData("uuid", user.getUuid());
								SharedPreferenceUtil.getInstance(mContext).insertStringData("guideId", user.getCguidecode());
								SharedPreferenceUtil.getInstance(mContext).insertStringData("leaderCode",user.getCleadercode());
								SharedPreferenceUtil.getInstance(mContext).insertStringData("twleaderCode",user.getCtwleadercode());
								Intent intent = new Intent(SetupActivity.this,PerfectDataActivity.class);
								startActivity(intent);
								// Finishing removes this form from the back stack, so pressing
								// back from the next screen does not return here.
								SetupActivity.this.finish();
							} else {
								String err = mJson.getString("error");
								final ErrorInfo error = JSON.parseObject(err,ErrorInfo.class);
								// The retry calls httpSetPwd directly and re-reads the password
								// field at that moment; the button, already enabled above, is not
								// disabled again on this path.
								doCookiesRefresh(error.getCode(),error.getInfo(), new Xutils.CookiesRequestCallback() {
									@Override
									public void success() {
										httpSetPwd();
									}
								});
							}
						} catch (Exception e) {
							// Any parse failure, including a missing key, is only printed; by this
							// point the loading dialog is closed and the button is enabled.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgressDialog();
						Log.v(TAG, "arg1  " + arg1);
						DetermineBtn.setEnabled(true);
						DetermineBtn.setClickable(true);
						// On a network failure the user stays on the form with the button enabled,
						// ready to try again.
						ToastUtils.showToast(mContext, "设置失败");
					}
				});
	}

}
