/*
 * Base class for the app's screens. It registers each activity in CloseActivityClass.activityList,
 * sets up the image loader once, wires the title bar after the layout is set, and reports resume
 * and pause to MobclickAgent. Subclasses call initview to run their three hooks in order. It also
 * owns one loading dialog and a re-login path: error code 10002 triggers getCookieByLogin, which
 * is capped per resume and skipped once the screen is destroyed.
 */
package com.jalsatro.guide.application;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.utils.CloseActivityClass;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.Xutils;
import com.jalsatro.guide.view.LoadingProgress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	
	public ImageButton mTitleLeftIbtn,mTitleRightIbtn;
	public TextView mTitleMiddleTv;
	public ImageView mTitleCenterIcon;
	public LayoutInflater mInflater;
	public Context mContext;
	/**
	 * Set in onDestroy; doCookiesRefresh checks it so that no login request starts for a destroyed
	 * screen.
	 */
	public boolean isFinished =false;
	/**
	 * Counts login attempts since the last onResume. getCookieByLogin increments it and onResume
	 * resets it to 0, so at most 300 attempts happen per resume.
	 */
	public int requestCookiesTimes=0;
	private static final int MAX_COOKIES_TIMES=300;
	protected LoadingProgress mDialog;

	public abstract void findviewbyid();

	public abstract void initLisener();

	public abstract void initdata();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivityClass.activityList.add(BaseActivity.this);
		mContext=BaseActivity.this;
		mInflater=LayoutInflater.from(BaseActivity.this);
		// Universal Image Loader needs its configuration before the screens' ImageLoader.getInstance().displayImage
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection runs after super.setContentView because the annotated views exist only once
		// the layout is inflated.
		ViewUtils.inject(this);
		mTitleLeftIbtn = (ImageButton) findViewById(R.id.title_bar_left_iBtn);
		mTitleMiddleTv = (TextView) findViewById(R.id.title_bar_title_tv);
		mTitleRightIbtn = (ImageButton) findViewById(R.id.title_bar_right_iBtn);
		mTitleCenterIcon = (ImageView)findViewById(R.id.title_bar_icon);
		// Layouts without the left title button return null here, and listener setup is skipped
		// for them.
		if(mTitleLeftIbtn!=null){
			mTitleLeftIbtn.setOnClickListener(BaseActivity.this);
			mTitleRightIbtn.setOnClickListener(BaseActivity.this);
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the left title button has a built-in action, which closes the screen; other ids
		// fall through, so subclasses override onClick to handle them.
		case R.id.title_bar_left_iBtn:
			this.finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFinished=true;
	}

	/**
	 * Views are looked up before listeners are attached and data is loaded, so the two later hooks
	 * can use them.
	 */
	public void initview() {
		findviewbyid();
		initLisener();
		initdata();
	}
	
	public void onResume() {
		super.onResume();
		requestCookiesTimes=0;
		MobclickAgent.onResume(BaseActivity.this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(BaseActivity.this);
	}

	/**
	 * Reuses the existing dialog and only refreshes its message; back can dismiss it, but touching
	 * outside cannot.
	 */
	public void showLoading2(String msg) {
		if (mDialog == null) {
			mDialog = LoadingProgress.createDialog(this);
			mDialog.setOwnerActivity(this);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
		}else{
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			
		}
		mDialog.setMessage(msg);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * Unlike showLoading2, back cannot dismiss this dialog, so it stays until
	 * dismissProgressDialog runs.
	 */
	public void showLoadingNoCancel(String msg) {
		if (mDialog == null) {
			mDialog = LoadingProgress.createDialog(this);
			mDialog.setOwnerActivity(this);
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
		}else{
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
		}
		mDialog.setMessage(msg);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			// Clearing the reference makes the next show call build a new dialog.
			mDialog = null;
		}
	}
	
	/**
	 *
	 * 方法描述： 自动登陆获取cookie并刷新
	 * @param errorCode
	 * @param fail
	 * @param callback 
	 */
	public void doCookiesRefresh(String errorCode,String fail,final Xutils.CookiesRequestCallback callback){
		if ("10002".equals(errorCode)) {
			if(!isFinished) {
				if(requestCookiesTimes<MAX_COOKIES_TIMES){
					getCookieByLogin(mContext,callback);
				}
			}
		}else {
			// Any code other than 10002 shows the server message as a toast, or nothing when the
			// message is empty.
			if(!TextUtils.isEmpty(fail)){
				ToastUtils.showToast(BaseActivity.this, fail);
			}
		}
	}
	
	
	/**
	 *
	 * 方法描述： 自动登陆获取cookie并刷新
	 * @param errorCode
	 * @param fail
	 * @param callback 
	 */
	public void doCookiesRefresh(String errorCode, final Xutils.CookiesRequestCallback callback, final Xutils.RequestFail fail){
		if ("10002".equals(errorCode)) {
			if(!isFinished) {
				if(requestCookiesTimes<MAX_COOKIES_TIMES){
					getCookieByLogin(mContext,callback);
				}
			}
		}else {
			// Other codes go straight to the caller's fail handler, so fail must be non-null.
			fail.fail();
		}
	}
	
	/**
	 * 获取cookie
	 * @param mContext
	 * @param callback 
	 */
	public void getCookieByLogin(Context mContext, final Xutils.CookiesRequestCallback callback){
		// The counter is incremented before sending, so failed requests also use up the attempt
		// budget.
		requestCookiesTimes++;
		RequestParams params=new RequestParams();
		// Credentials come from stored preferences under loginName and loginPwd; the device id is
		// sent as devicetoken.
		params.addBodyParameter("username", SharedPreferenceUtil.getInstance(mContext).getStringValue("loginName", null));
		params.addBodyParameter("password",SharedPreferenceUtil.getInstance(mContext).getStringValue("loginPwd", null));
		params.addBodyParameter("devicetoken", ((TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		Xutils.login(HttpRequest.HttpMethod.POST, "https://guide.example/app/login", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// On success only the callback runs, letting the caller resend its request; a null
				// callback is allowed.
				if(callback!=null){
					callback.success();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed login closes any loading dialog and shows a failure toast; the callback
				// is not called.
				dismissProgressDialog();
				ToastUtils.showToast(BaseActivity.this, "登录失败");
			}
		});
	}
}
