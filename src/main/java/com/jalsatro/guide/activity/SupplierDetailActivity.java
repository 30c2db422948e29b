/*
 * Shows the contact details and location of one supplier, fetched by name, city and type from a
 * remote service. initdata reads the ActivityInfo and type from the launching intent and starts a
 * GET request. The callback parses the JSON reply, fills the address, phone and contact views, and
 * pins the coordinates on the AMap instance that findviewbyid bound. On an error reply, the
 * cookie-refresh helper gets the error code and, when it succeeds, repeats the same request.
 * Tapping a shown phone number opens a call dialog, and tapping the map hands the stored
 * coordinates to a full map screen.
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
 * 展示供应商详情的activity
 */
public class SupplierDetailActivity extends BaseActivity {

	// 标题按钮
	private RelativeLayout backBtn;
	private TextView titleContent, phone, address;
	private TextView linkMan, linkTel;
	private Intent intent;
	private ActivityInfo activity;
	private String type;
	String TAG = "SupplierDetailActivity";
	/**
	 * Set to true just before a request is repeated after a cookie refresh, and cleared again as
	 * soon as any success callback runs.
	 */
	boolean isFromCookiesOvertime = false;
	private AMap sMap;
	/**
	 * Coordinates kept as the raw strings from the supplier reply. They are only overwritten by
	 * non-empty values and stay null until one arrives, and the map click passes them on as they
	 * are.
	 */
	private String latitude, longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_supplier_detail);
		// Plays the bottom slide-in transition as the screen opens.
		this.overridePendingTransition(R.anim.ani_bottom_in,
				R.anim.ani_bottom_out);
		// Kept so initdata can read the extras later.
		intent = getIntent();
		initview();
	}

	public void onResume() {
		// Baidu Mobile Statistics page timing; onPause ends the same page label, so the two names
		// must stay identical for the visit to be counted as one page.
		StatService.onPageStart(mContext, "餐厅酒店信息");
		super.onResume();
	}

	public void onPause() {
		StatService.onPageEnd(mContext, "餐厅酒店信息");
		super.onPause();
	}

	/**
	 * The intent must carry an ActivityInfo under "activity", or the title lookup fails; "type"
	 * goes into the query string encoded, as the name and city do.
	 */
	public void initdata() {
		activity = (ActivityInfo) intent.getSerializableExtra("activity");
		titleContent.setText(activity.getCname());
		type = intent.getStringExtra("type");
		httpGetSupplierInfo();
	}

	private void httpGetSupplierInfo() {
		showLoading2("加载中");
		Log.v(TAG, activity.getCname());
		Log.v(TAG, activity.getCcity());
		Log.v(TAG, type);
		RequestParams params = new RequestParams();
		// Name, city and type are encoded into the query string.
		String url = "http://www.service-host.example"
				+ "/app/getSupplierInfo?supplier="
				+ Uri.encode(activity.getCname())
				+ "&city="
				+ Uri.encode(activity.getCcity())
				+ "&type=" + Uri.encode(type);
		// The callback runs once the request completes; the loading dialog from showLoading2 is
		// closed in both onSuccess and onFailure.
		Xutils.loadData(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Every answer, a retry's after a cookie refresh too, closes the loading dialog.
				isFromCookiesOvertime = false;
				dismissProgressDialog();
				String returnstr = responseInfo.result;
				Log.v(TAG, "returnstr  " + returnstr);
				JSONObject mJson;
				try {
					mJson = new JSONObject(returnstr);
					// The reply is an object whose "result" field, compared case-insensitively,
					// selects between a "supplier" payload and an "error" payload; a missing field
					// throws JSONException and ends in the toast below.
					if (mJson.getString("result")
							.equalsIgnoreCase("success")) {
						isFromCookiesOvertime = false;
						dismissProgressDialog();
						String data = mJson.getString("supplier");
						// fastjson maps the nested supplier string onto Supplier; a null result
						// skips every field update below.
						Supplier supplier = JSON
								.parseObject(data, Supplier.class);

						/** 添加地图 */
						if (supplier != null
								&& !StringUtils.isEmpty(supplier.getNlatitude()))
							latitude = supplier.getNlatitude();
						if (supplier != null
								&& !StringUtils.isEmpty(supplier.getNlongitude()))
							longitude = supplier.getNlongitude();

						// The marker is drawn only once both coordinates are known, for example
						// latitude "30.25" and longitude "120.16" become LatLng(30.25, 120.16).
						if (!StringUtils.isEmpty(latitude)
								&& !StringUtils.isEmpty(longitude)) {
							LatLng marker1 = new LatLng(Double
									.parseDouble(latitude), Double
									.parseDouble(longitude));
							// An anchor of 0.5/0.5 centres the icon on the point rather than
							// placing its bottom edge there.
							MarkerOptions markerOption = new MarkerOptions()
									.anchor(0.5f, 0.5f)
									.position(marker1)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.dingwei_mapcenter))
									.draggable(false).period(50);
							sMap.addMarker(markerOption);
							// The camera is first centred on the marker and then zoomed to level
							// 18, a close street-level view.
							sMap.moveCamera(CameraUpdateFactory
									.changeLatLng(marker1));
							sMap.moveCamera(CameraUpdateFactory.zoomTo(18));
						}

						// Each text view is only updated for a non-empty value, so whatever text
						// the layout already holds stays in place otherwise.
						if (supplier != null
								&& !StringUtils.isEmpty(supplier.getCaddress()))
							address.setText(supplier.getCaddress());
						if (supplier != null
								&& !StringUtils.isEmpty(supplier
										.getCtelephone()))
							phone.setText(supplier.getCtelephone());
						if (supplier != null
								&& !StringUtils.isEmpty(supplier
										.getClinkman()))
							linkMan.setText(supplier.getClinkman());
						if (supplier != null
								&& !StringUtils.isEmpty(supplier
										.getClinkmantel()))
							linkTel.setText(supplier.getClinkmantel());
					} else {
						String err = mJson.getString("error");
						ErrorInfo error = JSON.parseObject(err,
								ErrorInfo.class);
						// Hands the server's error code and message to doCookiesRefresh. Only when
						// that reports success is the same request sent again, which shows a new
						// loading dialog and reuses the activity and type already read.
						doCookiesRefresh(error.getCode(),
								error.getInfo(),
								new Xutils.CookiesRequestCallback() {

									@Override
									public void success() {
										isFromCookiesOvertime = true;
										httpGetSupplierInfo();
									}

								});
					}
				} catch (JSONException e) {
					// Malformed JSON only shows a load-failure toast; the loading dialog was
					// already closed at the top of onSuccess.
					ToastUtils.showToast(mContext, "加载失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure closes the dialog and is logged, with no message shown to the
				// user.
				dismissProgressDialog();
				Log.v(TAG, "arg1  " + msg);
			}
		});
	}

	public void findviewbyid() {
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
		titleContent = (TextView) findViewById(R.id.scenseName);
		phone = (TextView) findViewById(R.id.supplierPhone);
		address = (TextView) findViewById(R.id.supplierAddress);
		linkMan = (TextView) findViewById(R.id.linkMan);
		linkTel = (TextView) findViewById(R.id.linkManTel);

		// The success callback draws on sMap, so this binding has to happen before any reply
		// arrives.
		sMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.sumap)).getMap();
		sMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

			@Override
			public void onCameraChangeFinish(CameraPosition position) {
			}

			@Override
			public void onCameraChange(CameraPosition position) {
			}
		});
	}

	public void initLisener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The call dialog only opens when the field holds text, so a number that has not
				// loaded cannot be dialled.
				if (!StringUtils.isEmpty(phone.getText().toString()))
					showpop(phone.getText().toString());
			}
		});
		
		linkTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(linkTel.getText().toString()))
					showpop(linkTel.getText().toString());
			}
		});
		
		sMap.setOnMapClickListener(new AMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				// The coordinates are passed as the strings received, which are null if no reply
				// with coordinates has arrived yet; the title view's text goes along as the screen
				// title.
				Intent intent = new Intent(SupplierDetailActivity.this,
						ScenaryMapActivity.class);
				intent.putExtra("title", titleContent.getText().toString());
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				SupplierDetailActivity.this.startActivity(intent);
			}
		});
	}

	/** 打电话弹出框 */
	private void showpop(String phoneNumber) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_call, null);
		// Builds a call confirmation dialog sized to its content; the number is shown in it and
		// read back from it when dialling.
		final Dialog dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		final TextView pno = (TextView) view.findViewById(R.id.dialog_phone);

		RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.dialog_cancel);

		RelativeLayout callOn = (RelativeLayout) view.findViewById(R.id.dialog_call);

		pno.setText(phoneNumber);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		callOn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_CALL starts the call directly instead of opening the dialer, which on
				// Android needs the CALL_PHONE permission; the number is trimmed of surrounding
				// spaces first.
				Intent intent = new Intent(Intent.ACTION_CALL,
									  		Uri.parse("tel:" + pno.getText().toString().trim()));
				SupplierDetailActivity.this.startActivity(intent);
			}
		});
		
		// Applies the wrap-content width and height set on wl above to the dialog window.
		dialog.onWindowAttributesChanged(wl);

		// A tap outside the dialog dismisses it, just as the cancel button does.
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

}
