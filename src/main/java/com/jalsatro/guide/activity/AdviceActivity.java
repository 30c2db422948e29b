/*
 * A feedback screen that counts the characters in the advice text as the user types, checks the
 * content and phone, and posts them as a one-element JSON array. It closes itself on success.
 * initdata pre-fills the phone with the stored user name. A server error goes through
 * doCookiesRefresh, whose success calls submitadvice again, which re-reads every field and checks
 * the network again.
 */
package com.jalsatro.guide.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.utils.BaseUtils;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.UserUtil;
import com.jalsatro.guide.utils.Xutils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class AdviceActivity extends BaseActivity {
	ImageView back;
	TextView adviceSubmit;
	EditText adviceContent;
	TextView adviceNumber;
	EditText advicePhone;
	EditText adviceQq;
	String TAG = "AdviceActivity";

	/**
	 * Set to true just before the retry that follows a cookie refresh, and back to false when any
	 * response arrives.
	 */
	boolean isFromCookiesOvertime = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_advice);
		initview();
	}
	
	@Override
	public void onResume() {
	    // Pairs with onPageEnd in onPause under the same page name, so StatService records how
	    // long the page is visible.
	    StatService.onPageStart(mContext, "意见反馈");
	    super.onResume();
	}

	@Override
	public void onPause() {
	    StatService.onPageEnd(mContext, "意见反馈");
	    super.onPause();
	}

	@Override
	public void findviewbyid() {
		back = (ImageView) findViewById(R.id.back);
		adviceSubmit = (TextView) findViewById(R.id.home_advice_submit);
		adviceContent = (EditText) findViewById(R.id.home_advice_content);
		adviceNumber = (TextView) findViewById(R.id.home_advice_number);
		advicePhone = (EditText) findViewById(R.id.home_advice_phone);
		adviceQq = (EditText) findViewById(R.id.home_advice_qq);

		// The counter shows the trimmed length. For example, "  abc " shows "3/500". The watcher
		// only updates the label and does not limit the input.
		adviceContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = adviceContent.getText().toString().trim();
				adviceNumber.setText(content.length() + "/500");

			}
		});
	}

	@Override
	public void initLisener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AdviceActivity.this.finish();

			}
		});
		adviceSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitadvice();

			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	private void submitadvice() {
		// Without a network nothing is checked or sent; only a toast is shown.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			ToastUtils.showToast(this, "请检查您的网络");
		} else {
			String content = adviceContent.getText().toString().trim();
			// The content is checked first and then the phone, and each failure moves focus to its
			// field. The QQ number is optional and is sent as an empty string when blank.
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showToast(this, "请输入建议");
				adviceContent.requestFocus();

			} else {
				String mobile = advicePhone.getText().toString().trim();
				if (TextUtils.isEmpty(mobile)) {
					ToastUtils.showToast(this, "请输入手机号");
					advicePhone.requestFocus();
				} else {
					String qqnumber = adviceQq.getText().toString().trim();
					// Gson builds [{"content":…,"mobile":…,"qqnumber":…}], which is sent as the
					// suggests body parameter.
					JsonObject jsonobj = new JsonObject();
					jsonobj.addProperty("content", content);
					jsonobj.addProperty("mobile", mobile);
					jsonobj.addProperty("qqnumber", qqnumber);
					JsonArray jsonarr = new JsonArray();
					jsonarr.add(jsonobj);

					showLoading2("正在提交");
					RequestParams params = new RequestParams();
					params.addBodyParameter("suggests", jsonarr.toString());
					String url = "http://www.guide-app.example/app/addSuggest";
					Xutils.loadData(HttpRequest.HttpMethod.POST, url, params,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> response) {
									isFromCookiesOvertime = false;
									dismissProgressDialog();
									String returnstr = response.result;
									Log.v(TAG, "onSuccess  " + returnstr);
									// An empty body counts as a failure before any JSON parsing.
									if (TextUtils.isEmpty(returnstr)) {
										ToastUtils.showToast(
												AdviceActivity.this, "提交失败");
									} else {
										try {
											JSONObject json = new JSONObject(
													returnstr);
											// The result is compared case-insensitively, so
											// "SUCCESS" is also accepted.
											if (json.getString("result")
													.equalsIgnoreCase("success")) {
												isFromCookiesOvertime = false;
												dismissProgressDialog();
												ToastUtils.showToast(
														AdviceActivity.this,
														"提交成功");
												AdviceActivity.this.finish();
											} else {
												String err = json
														.getString("error");
												ErrorInfo error = JSON
														.parseObject(err,
																ErrorInfo.class);

												// The error code decides whether doCookiesRefresh
												// refreshes and calls back. Its success resubmits
												// through submitadvice with the values currently in
												// the fields.
												doCookiesRefresh(
														error.getCode(),
														"提交失败",
														new Xutils.CookiesRequestCallback() {

															@Override
															public void success() {
																isFromCookiesOvertime = true;
																submitadvice();

															}
														});
											}
										} catch (JSONException e) {
											e.printStackTrace();
											ToastUtils.showToast(
													AdviceActivity.this, "提交失败");
										}
									}
								}

								@Override
								public void onFailure(HttpException exception,
										String message) {
									// A transport failure only dismisses the dialog and shows a
									// toast; the screen stays open with its input.
									dismissProgressDialog();
									ToastUtils.showToast(AdviceActivity.this,
											"提交失败");
								}
							});
				}
			}

		}
	}

	@Override
	public void initdata() {
		// Pre-fills the phone field with the stored user name, which the user can edit before
		// submitting.
		String cusername = UserUtil.getCusername(this);
		advicePhone.setText(cusername);

	}

	/**
	 * Returns null, which accepts the input unchanged, when the inserted text is empty or the
	 * existing text has at most 499 characters. Otherwise it cuts the field to its first 500
	 * characters and returns that text as the replacement. For example, with 500 characters
	 * present, typing "x" gives the same 500 characters back. subSequence(0, 500) is only reached
	 * when the field already holds more than 499 characters.
	 */
	InputFilter lengthfilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			String values = null;
			if (!"".equals(source.toString())) {
				String dValue = dest.toString();
				if (dValue.length() > 499) {
					values = adviceContent.getText().toString().subSequence(0, 500).toString();
					adviceContent.setText(values);
				}
			}
			return values;
		}
	};

}
