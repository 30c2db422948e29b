/*
 * Shows one scenic spot's supplier details. The serialized ActivityInfo and type string from the
 * intent drive a GET request, and its JSON reply fills the address, phone and guide-word views and
 * places a centered marker on an AMap map. The handlers in initLisener read back what the reply
 * wrote into those views and into the latitude and longitude fields. A failed server result goes
 * to the cookie-refresh helper, which re-runs the same request when it succeeds, and onResume and
 * onPause bracket the page for StatService.
 */
package com.jalsatro.guide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ActivityInfo;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.Supplier;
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
 * 景区信息
 */
public class ScenseDetailActivity extends BaseActivity {
	
	String TAG = "ScenseDetailActivity";
	private RelativeLayout backBtn;
	private TextView titleContent;
	private RelativeLayout detail;
	private TextView address;
	private TextView phone;
	private TextView guildWord;
	private AMap sMap;
	private Intent intent;
	private ActivityInfo activity;
	/**
	 * Holds the server's coordinate strings and is overwritten only when a reply carries a
	 * non-empty value, so it stays null until some reply has coordinates; the map click forwards
	 * it as it is.
	 */
	private String latitude;
	private String longitude;
	private String type;
	
	/**
	 * Set to true just before a request is re-run after a cookie refresh, and reset to false when
	 * a reply arrives.
	 */
	boolean isFromCookiesOvertime = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_scense_detail);
		// Pairs the bottom slide animations with this activity's entrance.
		this.overridePendingTransition(R.anim.ani_bottom_in, R.anim.ani_bottom_out);
		intent = getIntent();
		initview();
	}
	
	public void onResume() {
		 // The page label must match the one given to onPageEnd so the two calls bracket the same
		 // page.
		 StatService.onPageStart(mContext, "景区信息");
	  super.onResume();
	}
	
	public void onPause() {
	  StatService.onPageEnd(mContext, "景区信息");
	  super.onPause();
	}

	@Override
	public void initdata() {
		// Writes into titleContent, so the views must already be bound by findviewbyid, and the
		// launching screen must supply the 'activity' and 'type' extras.
		activity = (ActivityInfo) intent.getSerializableExtra("activity");
		titleContent.setText(activity.getCname());
		type = intent.getStringExtra("type");
		httpGetSupplierInfo();
	}
	
	private void httpGetSupplierInfo() {
		showLoading2("加载中");
		Log.v(TAG, activity.getCname());
		Log.v(TAG, activity.getCcity());
		RequestParams params = new RequestParams();
		// Each value goes through Uri.encode so names with spaces or non-ASCII characters stay
		// valid query text; params stays empty because everything travels in the query string.
		String url = "http://www.guideapp.example/app/getSupplierInfo?supplier="+Uri.encode(activity.getCname())+"&city="+Uri.encode(activity.getCcity())+"&type="+Uri.encode(type);
		Xutils.loadData(HttpRequest.HttpMethod.GET, url, params,new RequestCallBack<String>() {
			@Override
			    public void onSuccess(ResponseInfo<String> arg0) {
				isFromCookiesOvertime = false;
				dismissProgressDialog();
				 	String returnstr = arg0.result;
				 	Log.v(TAG, "returnstr  " + returnstr);
				 	try {
						JSONObject mJson = new JSONObject(returnstr);
						// Compared case-insensitively; any other value leads to the error branch,
						// and a missing key ends in the JSONException catch.
						if(mJson.getString("result").equalsIgnoreCase("success")){
						   isFromCookiesOvertime = false;
						   dismissProgressDialog();
						   String data = mJson.getString("supplier");
						   Supplier supplier = JSON.parseObject(data, Supplier.class);
						   if(supplier != null && !StringUtils.isEmpty(supplier.getNlatitude()))
							    latitude = supplier.getNlatitude();
						   if(supplier != null && !StringUtils.isEmpty(supplier.getNlongitude()))
							    longitude = supplier.getNlongitude();
						   // A marker is placed only when both coordinates are present; for
						   // example latitude '30.25' and longitude '120.16' are parsed to doubles
						   // and give one point.
						   if(!StringUtils.isEmpty(latitude) && !StringUtils.isEmpty(longitude)){
							   LatLng marker1 = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
							   //同时制定maker的一些特征
								MarkerOptions markerOption1 = new MarkerOptions().anchor(0.5f, 0.5f)
								            .position(marker1)
								            .icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei_mapcenter))
								            .draggable(false).period(50);
								// The anchor of 0.5/0.5 set above centers the icon on the point
								// instead of hanging it from its bottom edge.
								sMap.addMarker(markerOption1);
								// Centers on the point first, then zooms to level 18 as a separate
								// update, so the final view is the point at close street scale.
								sMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));  
								sMap.moveCamera(CameraUpdateFactory.zoomTo(18)); 
						   }
						   if(supplier != null && !StringUtils.isEmpty(supplier.getCaddress()))
							    address.setText(supplier.getCaddress());
						   if(supplier != null && !StringUtils.isEmpty(supplier.getCtelephone()))
							    phone.setText(supplier.getCtelephone());
						   // Each pair of <br> tags becomes a line break, so 'Gate<br><br>Hall'
						   // shows as two lines; with no guide word the view shows a fixed
						   // placeholder, which the detail click then forwards.
						   if(supplier != null && !StringUtils.isEmpty(supplier.getGuideword()))
							    guildWord.setText(supplier.getGuideword().replaceAll("<br><br>", "\n"));
						   else
							    guildWord.setText("无");
						}else{
						   String err = mJson.getString("error");
						   final ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
						   // The error code and text go to the cookie-refresh helper, and only its
						   // success callback repeats this same request.
						   doCookiesRefresh(error.getCode(), error.getInfo(), new Xutils.CookiesRequestCallback() {
							  @Override
							  public void success() {
								isFromCookiesOvertime = true;
								httpGetSupplierInfo();
							  }
						   });
						}
					} catch (JSONException e) {
						// Also reached when the 'result', 'supplier' or 'error' key is absent,
						// because getString throws for missing keys.
						ToastUtils.showToast(mContext, "加载失败");
						e.printStackTrace();
					}	
			     }
			     @Override
			     public void onFailure(HttpException arg0, String arg1) {
				  // A network failure only closes the loading dialog and logs, so the views keep
				  // their layout text.
				  dismissProgressDialog();
				  Log.v(TAG, "arg1  " + arg1);
			     }
		});
	}

	@Override
	public void findviewbyid() {
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
		titleContent = (TextView) findViewById(R.id.scenseName);
		detail = (RelativeLayout) findViewById(R.id.detail);
		
		address = (TextView) findViewById(R.id.supplierAddress);
		phone = (TextView) findViewById(R.id.supplierPhone);
		guildWord = (TextView) findViewById(R.id.guideWord);
		
		// The map comes from the fragment declared in the layout, so it can only be fetched after
		// setContentView.
		sMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.smap)).getMap();
		sMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChangeFinish(CameraPosition arg0) {
				
			}
			@Override
			public void onCameraChange(CameraPosition arg0) {
				
			}
		});
	}

	@Override
	public void initLisener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScenseDetailActivity.this.finish();
			}
		});
		detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the title and guide word as currently shown, which is either the last
				// reply's text or the placeholder.
				Intent intent = new Intent(ScenseDetailActivity.this,GuideBookActivity.class);
				intent.putExtra("title", titleContent.getText().toString());
				intent.putExtra("content", guildWord.getText().toString());
				startActivity(intent);
			}
		});
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the call dialog only when the phone view holds some text.
				if(!StringUtils.isEmpty(phone.getText().toString()))
				    showpop();
			}
		});
		sMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng arg0) {
				Intent intent = new Intent(ScenseDetailActivity.this,ScenaryMapActivity.class);
				intent.putExtra("title", titleContent.getText().toString());
				// These may be null if no reply with coordinates has arrived yet.
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 选择打电话弹窗口
	 */
	private void showpop() {
		// The root is null, so the inflated view takes its size from the LayoutParams passed to
		// setContentView below.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_call, null);
		final Dialog dialog = new Dialog(mContext,R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		final TextView pno = (TextView) view.findViewById(R.id.dialog_phone);
		RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.dialog_cancel);
		RelativeLayout callOn = (RelativeLayout) view.findViewById(R.id.dialog_call);
		pno.setText(phone.getText().toString().trim());
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		callOn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_CALL places the call directly, with no dialer confirmation step, and it
				// needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ pno.getText().toString().trim()));
				startActivity(intent);
			}
		});
		// Applies the wrap-content width and height set on wl above, because editing wl alone does
		// not resize the window.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();		
	}
}
