/*
 * Registers a guide account in two server calls: a GET that sends a verification code to the
 * entered phone number, then a POST of guide id, phone and code. Both buttons check the form in a
 * fixed order and only make a request once every required field passes. A successful code request
 * starts a java.util.Timer whose task posts to the han Handler once per second; han counts the
 * shared time field down on the handler's thread and restores the button at the end. A successful
 * registration opens SetupActivity with the guide id and phone, then closes this screen.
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

import org.json.JSONObject;

public class RegisteredActivity extends BaseActivity {
	private ImageView back_btn;
	private Button registered_btn;
	private EditText guideId,phone,code;
	private TimeButton getCode;
	private Timer t;
	private TimerTask tt;
	/**
	 * Remaining countdown in milliseconds. initTimer sets it to lenght, han lowers it by 1000 per
	 * tick, and the timer task also reads it for its log line.
	 */
	private long time;
	String TAG="RegisteredActivity";
	/**
	 * 60*1000 = 60000 ms, so han shows labels from 60 down to 0 before it resets the button.
	 */
	private long lenght = 60*1000;
	
	// Countdown tick: updates the button text once per second until the time runs out
	@SuppressLint("HandlerLeak")
	Handler han = new Handler(){
		// Runs once per posted message. It shows the current seconds first and then subtracts, so
		// the label for time=60000 reads "60秒后重置".
		public void handleMessage(Message msg) {
			getCode.setText(time/1000+"秒后重置");
			time -= 1000;
			// Example: after the tick that shows 0, time becomes -1000. The button is re-enabled
			// and its label restored on that same tick, which is the 61st, about 60 s after
			// scheduling. clearTimer then stops further ticks.
			if(time < 0){
				getCode.setEnabled(true);
				getCode.setText("获取验证码");
				clearTimer();
			}
			
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_registered_layout);
		
		initview();
		
		
	}
	@Override
	public void onResume() {
		StatService.onPageStart(mContext, "注册");
		super.onResume();
	}
	@Override
	public void onPause() {
		StatService.onPageEnd(mContext, "注册");
		super.onPause();
	}
	
	@Override
	public void initdata() {
		
	}
	@Override
	public void findviewbyid() {
		back_btn = (ImageView) this.findViewById(R.id.back_btn);
		registered_btn = (Button) this.findViewById(R.id.Next_step_btn);
		getCode = (TimeButton) this.findViewById(R.id.get_QRcode);
		// Gives TimeButton the same labels and the same 60000 ms length that this activity's own
		// countdown uses.
		getCode.setTextAfter("秒后重置").setTextBefore("获取验证码").setLenght(60*1000);
		phone  = (EditText) this.findViewById(R.id.phone_number);
		guideId = (EditText) this.findViewById(R.id.guide_id);
		code = (EditText) this.findViewById(R.id.QR_code);
	}
	@Override
	public void initLisener() {
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                finish();
			}
		});
		//下一步
		registered_btn.setOnClickListener(new View.OnClickListener() {
			
			// Checks run in order: phone empty, phone format, guide id empty, code empty. Only the
			// first failure focuses its field and shows a toast.
			@Override
			public void onClick(View v) {
				if(StringUtils.isEmpty(phone.getText().toString().trim())){
					phone.requestFocus();
					ToastUtils.showToast(RegisteredActivity.this, "手机号不能为空");
				}else if(!StringUtils.isMobileNo(phone.getText().toString().trim())){
					phone.requestFocus();
					ToastUtils.showToast(RegisteredActivity.this, "手机号码格式不正确");
				}else if(StringUtils.isEmpty(guideId.getText().toString().trim())){
					guideId.requestFocus();
					ToastUtils.showToast(RegisteredActivity.this, "导游证号/领队证/台湾领队证不能为空");
				}else if(StringUtils.isEmpty(code.getText().toString().trim())){
					code.requestFocus();
					ToastUtils.showToast(RegisteredActivity.this, "验证码不能为空");
				}else{
					// Disabling the button blocks a second submission while the request is in
					// flight. Both httpRegister callbacks re-enable it.
					registered_btn.setEnabled(false);
					registered_btn.setClickable(false);
					
					httpRegister();
				}
			}
		});
		
		//获取验证码
		getCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Focus moves to the code field first, so it stays there when the request goes
				// out. Any failing check moves focus back to the field at fault.
				code.requestFocus();
				if(StringUtils.isEmpty(phone.getText().toString().trim())){
					ToastUtils.showToast(RegisteredActivity.this, "手机号不能为空");
					phone.requestFocus();
				}else if(!StringUtils.isMobileNo(phone.getText().toString().trim())){
					ToastUtils.showToast(RegisteredActivity.this, "手机号码格式不正确");
					phone.requestFocus();
				}else if(StringUtils.isEmpty(guideId.getText().toString().trim())){
					guideId.requestFocus();
					ToastUtils.showToast(RegisteredActivity.this, "导游证号/领队证/台湾领队证不能为空");
				}else{
					//获取验证码
					httpGetCode();
				}
			}
		});
	}
	/**
	 * Builds a new Timer and task on every call, because a cancelled java.util.Timer or TimerTask
	 * cannot be scheduled again. The caller has to schedule them.
	 */
	private void initTimer(){
		time = lenght;
		t = new Timer();
		tt = new TimerTask() {
			
			@Override
			public void run() {
				Log.e("timer", time/1000+"");
				// run() executes on the Timer's own thread. It only posts a message, so the label
				// change happens on the thread that owns han.
				han.sendEmptyMessage(1); 
			}
		};
	}
	/**
	 * Nulling both references after cancelling means a later initTimer starts from fresh objects.
	 */
	private void clearTimer(){
		if(tt != null){
			tt.cancel();
			tt = null;
		}
		if(t != null)
			t.cancel();
		t=null;
	}
	private void httpGetCode() {
		RequestParams params = new RequestParams();
		String url = "http://www.guide-service.example/app/register/code?guidecode="+guideId.getText().toString().trim()+"&mobile="+phone.getText().toString().trim();
		Xutils.getCode(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.v(TAG, "onSuccess  "+responseInfo.result);
				// Clears the shared cookie state in AppConstant on every response, before the
				// result is parsed.
				AppConstant.cookieStore = null;
				AppConstant.theTimeGetCookie = 0;
				try {
					JSONObject mJson = new JSONObject(responseInfo.result);
					if (mJson.getString("result").equals("success")) {
						ToastUtils.showToast(mContext, "验证码发送成功");
						// initTimer must come first because it resets time, which the next line
						// reads. A delay of 0 makes the first tick immediate.
						initTimer();
						getCode.setText(time/1000+"秒后重置");
						getCode.setEnabled(false);
						t.schedule(tt, 0, 1000);
					}else {
						getCode.setText("获取验证码");
						getCode.onDestroy();
						getCode.setEnabled(true);
						getCode.setText("获取验证码");
						// The "error" field holds JSON that is parsed into ErrorInfo. The "参数错误"
						// text is removed from its info before the toast.
						String err = mJson.getString("error");
						ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
						ToastUtils.showToast(mContext, error.getInfo().replaceAll("参数错误", ""));
					}
				} catch (Exception e) {
					// Any parse failure, or a null from ErrorInfo, ends here and leaves the button
					// usable again.
					getCode.setText("获取验证码");
					getCode.onDestroy();
					getCode.setEnabled(true);
					getCode.setText("获取验证码");
					e.printStackTrace();
				}
				
				
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				Log.v(TAG, "onFailure  "+message);
				ToastUtils.showToast(mContext, "验证码发送失败");
			}
		});
	}
	
	private void httpRegister() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("guidecode", guideId.getText().toString().trim());
		params.addBodyParameter("mobile", phone.getText().toString().trim());
		params.addBodyParameter("securitycode", code.getText().toString().trim());
		String url = "http://www.guide-service.example/app/register";
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.v(TAG, "onSuccess  "+responseInfo.result);
				// The button is re-enabled before parsing, so a parse exception cannot leave it
				// disabled.
				registered_btn.setEnabled(true); 
				registered_btn.setClickable(true);
				try {
					JSONObject mJson = new JSONObject(responseInfo.result);
					if (mJson.getString("result").equals("success")) {
						
						Intent intent = new Intent(RegisteredActivity.this, SetupActivity.class);
						// SetupActivity receives the trimmed guide id and phone under the keys
						// "guideId" and "phone".
						intent.putExtra("guideId", guideId.getText().toString().trim());
						intent.putExtra("phone", phone.getText().toString().trim());
						startActivity(intent);
						finish();
					} else {
						String err = mJson.getString("error");
						ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
						ToastUtils.showToast(mContext, error.getInfo().replace("参数错误", ""));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(HttpException exception, String message) {
				registered_btn.setEnabled(true); 
				registered_btn.setClickable(true);
				Log.v(TAG, "onFailure  "+message);
				ToastUtils.showToast(mContext, "注册验证失败");
			}
		});
	}


@Override
protected void onDestroy() {
	// The TimeButton is released before the superclass teardown.
	getCode.onDestroy();
	super.onDestroy();
}
	
}
