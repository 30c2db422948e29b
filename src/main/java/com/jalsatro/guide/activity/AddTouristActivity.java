/*
 * Collects one tourist's name, phone, certificate and sex, checks them, wraps them in a
 * one-element Guests list and posts it as JSON. On success it either clears the form for the next
 * entry or goes back to ContactActivity. Both save buttons share the same checks and building
 * steps and differ only in buttonType, which the asynchronous callback reads to choose what
 * happens next. A failed server result goes through doCookiesRefresh, whose success callback
 * resends the same guests list, so that list must still hold the last entry when the retry runs.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.AppConstant;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.Guests;
import com.jalsatro.guide.entity.TeamGuestInfo;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.Xutils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTouristActivity extends BaseActivity {
	
	private ImageView backBtn;
	private RelativeLayout cerType;
	private Button manBtn;
	private Button womanBtn;
	private TextView type;
	private Button save;
	private Button saveAndcontiue;
	private EditText cetificate;
	private EditText mobilePhone;
	private EditText name;
	/**
	 * Request code for the certificate type picker; onActivityResult only reads the result when it
	 * matches this code.
	 */
	private static final int CER_TYPE=1208;
	
	/**
	 * Rebuilt on every save and holds exactly one Guests; httpAddGuest serializes this whole list
	 * as the request body.
	 */
	private List<Guests> guests;
	private Guests gs;
	/**
	 * The same list object is handed to the Guests via setTeamguest, so it is cleared before
	 * adding to keep exactly one tourist per request.
	 */
	private List<TeamGuestInfo> teamGuests;
	
	String TAG="AddTouristActivity";
	/**
	 * Sex value sent with the tourist; the man and woman buttons set it, and a successful
	 * save-and-continue resets it to the man value.
	 */
	private String sex="男";
	
	/**
	 * 1 means save and continue, 2 means save and return; it is set before each request and read
	 * in the success callback, including after a cookie-refresh retry.
	 */
	private int buttonType;
	
	/**
	 * Set to true just before a retry that follows a cookie refresh, and back to false when any
	 * response arrives.
	 */
	boolean isFromCookiesOvertime = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_tourist);
		guests=new ArrayList<Guests>();
		teamGuests=new ArrayList<TeamGuestInfo>();
		initview();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker gives no RESULT_OK, so the label keeps its previous text; a RESULT_OK
		// reply is expected to carry a TYPE extra.
		if (resultCode== RESULT_OK) {
			if(requestCode==CER_TYPE){
				String tp=data.getStringExtra("TYPE");
				type.setText(tp);
				type.setTextSize(15);//设置为15sp
			}
		}
	}

	@Override
	public void initdata() {
	}
	

	@Override
	public void findviewbyid() {
		backBtn=(ImageView) findViewById(R.id.back_btn);
		cerType=(RelativeLayout) findViewById(R.id.cer_type);
		manBtn=(Button) findViewById(R.id.man);
		womanBtn=(Button) findViewById(R.id.woman);
		type=(TextView) findViewById(R.id.what_type);
		save=(Button) findViewById(R.id.save);
		saveAndcontiue=(Button) findViewById(R.id.saveAndContiue);
		cetificate=(EditText) findViewById(R.id.certificate);
		mobilePhone=(EditText) findViewById(R.id.mobile_num);
		name=(EditText) findViewById(R.id.name_et);
	}

	@Override
	public void initLisener() {
		
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens ContactActivity explicitly instead of only finishing, the same as the
				// hardware back key in onKeyDown.
				Intent intent=new Intent(AddTouristActivity.this,ContactActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		cerType.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AddTouristActivity.this,CertificatesTypeActivity.class);
		    	startActivityForResult(intent, CER_TYPE);
			}
		});
		
		manBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sex="男";
				// The selected button gets sex_bg1 and the other gets sex_bg2; the success reset
				// uses the same pair for man.
				womanBtn.setBackgroundColor(getResources().getColor(R.color.sex_bg2));
				manBtn.setBackgroundColor(getResources().getColor(R.color.sex_bg1));
			}
		});
		
		womanBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sex="女";
				womanBtn.setBackgroundColor(getResources().getColor(R.color.sex_bg1));
				manBtn.setBackgroundColor(getResources().getColor(R.color.sex_bg2));
			}
		});
		
		saveAndcontiue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: empty name, empty phone, bad phone format, duplicate phone.
				// The first failure shows a toast and sends nothing. The certificate is not
				// checked.
				if(StringUtils.isEmpty(name.getText().toString().trim())){
					ToastUtils.showToast(AddTouristActivity.this, "姓名不能为空");
				}
				else if (StringUtils.isEmpty(mobilePhone.getText().toString().trim())) {
					ToastUtils.showToast(AddTouristActivity.this, "手机号码不能为空");
				}
				else if (!StringUtils.isMobileNo(mobilePhone.getText().toString().trim())) {
					ToastUtils.showToast(AddTouristActivity.this, "手机号码格式不对");
				}
				else if (isPhoneExit()) {
					ToastUtils.showToast(AddTouristActivity.this, "该手机号码已存在");
				}
				else {
					TeamGuestInfo teamGuest=new TeamGuestInfo();
					teamGuest.setCertificate(cetificate.getText().toString().trim());
					// The type is read back from the label text, so whatever the label currently
					// shows is sent.
					teamGuest.setCertificatetype(type.getText().toString().trim());
					teamGuest.setCmobile(mobilePhone.getText().toString().trim());
					teamGuest.setCname(name.getText().toString().trim());
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The creation time is formatted on the device with the pattern above, in the
					// device's default time zone.
					teamGuest.setCreatetime(df.format(new Date()));
					teamGuest.setCsex(sex);
					// The team id comes from shared preferences and falls back to an empty string
					// when it is not stored.
					teamGuest.setUteamid(SharedPreferenceUtil.getInstance(mContext).getStringValue("uteamid", ""));
					//重新添值时 先清空再添值
					teamGuests.clear();
					teamGuests.add(teamGuest);
					
					gs=new Guests();
					gs.setUteamid(SharedPreferenceUtil.getInstance(mContext).getStringValue("uteamid", ""));
					gs.setTeamguest(teamGuests);
					//重新添值时 先清空再添值
					guests.clear();
					guests.add(gs);
					
					// Tells the success callback to reset the form instead of leaving the screen.
					buttonType=1;
					
					httpAddGuest();
				}
			  }
		});
		
		save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(StringUtils.isEmpty(name.getText().toString().trim())){
					ToastUtils.showToast(AddTouristActivity.this, "姓名不能为空");
				}
				else if (StringUtils.isEmpty(mobilePhone.getText().toString().trim())) {
					ToastUtils.showToast(AddTouristActivity.this, "手机号码不能为空");
				}
				else if (!StringUtils.isMobileNo(mobilePhone.getText().toString().trim())) {
					ToastUtils.showToast(AddTouristActivity.this, "手机号码格式不对");
				}
				else if (isPhoneExit()) {
					ToastUtils.showToast(AddTouristActivity.this, "该手机号码已存在");
				}
				else {
					TeamGuestInfo teamGuest=new TeamGuestInfo();
					teamGuest.setCertificate(cetificate.getText().toString().trim());
					teamGuest.setCertificatetype(type.getText().toString().trim());
					teamGuest.setCmobile(mobilePhone.getText().toString().trim());
					teamGuest.setCname(name.getText().toString().trim());
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					teamGuest.setCreatetime(df.format(new Date()));
					teamGuest.setCsex(sex);
					teamGuest.setUteamid(SharedPreferenceUtil.getInstance(mContext).getStringValue("uteamid", ""));
					//重新添值时 先清空再添值
					teamGuests.clear();
					teamGuests.add(teamGuest);
					
					Guests gs=new Guests();
					gs.setUteamid(SharedPreferenceUtil.getInstance(mContext).getStringValue("uteamid", ""));
					gs.setTeamguest(teamGuests);
					//重新添值时 先清空再添值
					guests.clear();
					guests.add(gs);
					
					// Tells the success callback to show a toast and return to ContactActivity.
					buttonType=2;
					
					httpAddGuest();
				}
			  }
		});
		
	}
	
	/**
	 * Looks for a duplicate by a linear scan of AppConstant.touristLst, comparing the trimmed
	 * input with each entry's getCmobiletel. A null list counts as no duplicate, and only this
	 * cached list is checked.
	 */
	private boolean isPhoneExit() {
		String phoneTem = mobilePhone.getText().toString().trim();
		if (AppConstant.touristLst!=null) {
			for (int i = 0; i < AppConstant.touristLst.size(); i++) {
			if (phoneTem.equals(AppConstant.touristLst
					.get(i).getCmobiletel())) {
				return true;
			 }
		   }
	     }
		return false;
    }
	
	private void httpAddGuest() {
		showLoading2("加载中");
		RequestParams params = new RequestParams();
		// fastjson turns the list into a JSON array holding one object with uteamid and a
		// teamguest array of one tourist.
		String p=JSON.toJSON(guests).toString();
		params.addBodyParameter("guests",p);
		Xutils.loadData(HttpRequest.HttpMethod.POST, "http://www.guide-app.example/app/addGuest", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						isFromCookiesOvertime = false;
						dismissProgressDialog();
						String returnstr=response.result;
						Log.v(TAG, "returnstr  "+returnstr);
						
						JSONObject mJson;
						try {
							mJson = new JSONObject(returnstr);
							// A response without result makes getString throw JSONException, which
							// falls through to the failure toast below.
							if (mJson.getString("result").equals("success")) {
								isFromCookiesOvertime = false;
								dismissProgressDialog();
								// Continue mode restores the defaults (man selected, label ">")
								// and empties the text fields. The lists stay filled until the
								// next save clears them.
								if (buttonType==1) {
									manBtn.setBackgroundColor(getResources().getColor(R.color.sex_bg1));
									womanBtn.setBackgroundColor(getResources().getColor(R.color.sex_bg2));
									sex="男";
									type.setText(">");
									
									cetificate.setText("");
									mobilePhone.setText("");
									name.setText("");
									ToastUtils.showToast(AddTouristActivity.this,"保存成功，请继续");
								}
								else if (buttonType==2) {
									ToastUtils.showToast(AddTouristActivity.this,"保存成功");
									Intent intent=new Intent(AddTouristActivity.this,ContactActivity.class);
									startActivity(intent);
									finish();
								}
							}
							else {
								// The error object is parsed into ErrorInfo and its code is passed
								// to doCookiesRefresh. If the refresh succeeds, httpAddGuest runs
								// again with the current guests and buttonType.
								String err = mJson.getString("error");
								ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
								doCookiesRefresh(error.getCode(), "提交失败",new Xutils.CookiesRequestCallback() {
									@Override
									public void success() {
										isFromCookiesOvertime = true;
										httpAddGuest();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast(AddTouristActivity.this,"保存失败");
						}
					}
					
					@Override
					public void onFailure(HttpException exception, String message) {
						// A transport failure only dismisses the dialog and shows a toast; there
						// is no retry.
						dismissProgressDialog();
						ToastUtils.showToast(AddTouristActivity.this,"保存失败");
					}
				});
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to ContactActivity and finishes this screen before the key is passed
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按回退键
			Intent intent = new Intent(this, ContactActivity.class);
			startActivity(intent);
			finish();// 结束当前页面
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
