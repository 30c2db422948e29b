/*
 * Draws the current team's recorded track on a MapView and follows the user's position. initdata
 * starts an asynchronous request for the track, which uses the team id from shared preferences. It
 * then centres on the last stored location, if there is one, and broadcasts a request for a new
 * fix. When the success broadcast arrives, the receiver recentres the map. A successful response
 * is parsed into GuideTrack objects and drawn as consecutive line segments. A server error goes to
 * doCookiesRefresh, and its success callback reloads with isFromCookiesOvertime set. The lifecycle
 * overrides forward to the MapView.
 */
package com.jalsatro.guide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.common.Constant;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.GuideTrack;
import com.jalsatro.guide.utils.BaseUtils;
import com.jalsatro.guide.utils.OffLineMapUtils;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.UserUtil;
import com.jalsatro.guide.utils.Xutils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹展示地图
 */
public class GuideTrackShowMapActivity extends BaseActivity {


	String TAG = "GuideTrackShowMapActivity";

	ImageView back;
	MapView mapView;
	private AMap aMap;

	/**
	 * Entries are appended on each successful load, and nothing here clears the list.
	 */
	List<GuideTrack> allGuideTrack=new ArrayList<GuideTrack>();


	/**
	 * The receiver is created once, so that onCreate registers the same instance that onDestroy
	 * unregisters.
	 */
	GetLocationSuccessBroadcast getLocationSuccessBroadcast=new GetLocationSuccessBroadcast();
	private UiSettings mUiSettings;
	/**
	 * True only while reloading after a cookie refresh, until its answer arrives.
	 */
	boolean isFromCookiesOvertime=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It is registered here and unregistered in onDestroy, so location updates only reach a
		// live activity.
		registerReceiver(getLocationSuccessBroadcast, new IntentFilter(
				Constant.GetLocationSuccess));
		MapsInitializer.sdcardDir = OffLineMapUtils.getSdCacheDir(this);
		setContentView(R.layout.act_guidetrackshowmap);
		initview();
		// mapView must already be assigned by findviewbyid before this call.
		mapView.onCreate(savedInstanceState);
	}

	@Override
	public void initdata() {
		// The request is asynchronous, so the camera moves below happen before the track arrives.
		loadguji();
		// 获取自己的位置
		String latitude = UserUtil.getLocationLatitude(this);
		String longitude = UserUtil.getLocationLongitude(this);
		// The map centres only when both stored strings are non-empty; a non-numeric value still
		// throws NumberFormatException.
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			Double Latitude = Double.parseDouble(latitude);
			Double Longitude = Double.parseDouble(longitude);
			LatLng marker1 = new LatLng(Latitude, Longitude);
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
		}
		// This asks for a new position; the reply is handled by GetLocationSuccessBroadcast.
		Intent intent = new Intent();
		intent.setAction(Constant.GetLocation);
		sendBroadcast(intent);
	}

	@Override
	public void findviewbyid() {

		back = (ImageView) this.findViewById(R.id.back);

		mapView = (MapView) this.findViewById(R.id.map);

		aMap = mapView.getMap();
		mUiSettings = aMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);// 设置指南针方向
		mUiSettings.setZoomControlsEnabled(true);// 数值缩放控件
		mUiSettings.setScaleControlsEnabled(true);// 比例尺右下角距离显示
	}

	@Override
	public void initLisener() {

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuideTrackShowMapActivity.this.finish();
			}
		});
	}
	
	
	void loadguji() {

		// 网络不通时提示
		if (!BaseUtils.isNetWork(this.getApplicationContext())) {

			ToastUtils.showToast(this, "请检查您的网络");

		} else {
			showLoading2("正在加载");
			// The preference value is concatenated into the URL without encoding; its default is
			// "".
			String teamid = SharedPreferenceUtil.getInstance(this).getStringValue("uteamid", "");
			RequestParams params = new RequestParams();

			final String url = "http://www.guideapp.example/app/trackList" + "?teamid="
					+ teamid;

			// - teamid: 团队ID
			//
			// 返回轨迹列表
			// result	结果
			// longitude	经度
			// latitude	纬度
			// uteamid		团队id
			// businessname	商家名称
			// detailplace	详细地址
			// createtime	创建时间
			Log.v(TAG, "url  " + url);
			Log.v(TAG, "teamid  " + teamid);

			Xutils.loadData(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							// The flag is reset on every HTTP success, whatever the body holds.
							isFromCookiesOvertime=false;
							dismissProgressDialog();
							String returnstr = response.result;
							Log.v(TAG, "onSuccess " + " " + returnstr);

							if (TextUtils.isEmpty(returnstr)) {

								ToastUtils.showToast(
										GuideTrackShowMapActivity.this, "加载失败");

							} else {
								try {
									JSONObject json = new JSONObject(returnstr);
									// A missing "result" or "guidetrack" key throws JSONException,
									// which is reported below as a load failure.
									String result = json.getString("result");
									if (result.equalsIgnoreCase("success")) {
										isFromCookiesOvertime = false;
										dismissProgressDialog();
										JSONArray guidetrack = json
												.getJSONArray("guidetrack");


										// An empty array shows "轨迹为空" and draws nothing.
										if(guidetrack.length() != 0){
											for (int j = 0; j < guidetrack
													.length(); j++) {
												JSONObject jsonobj = guidetrack
														.getJSONObject(j);
												String uteamid = jsonobj
														.getString("uteamid");
												String longitude = jsonobj
														.getString("longitude");
												String latitude = jsonobj
														.getString("latitude");
												String businessname = "";
												// This checks the serialised text for the literal
												// businessname":null, so a JSON null leaves
												// businessname as "" instead of being read.
												if(!jsonobj.toString().contains("businessname\":null"))
												{
													businessname = jsonobj
														.getString("businessname");
												}
												jsonobj.getString("uteamid");
												String detailplace = jsonobj
														.getString("detailplace");
												String createtime = jsonobj
														.getString("createtime");
												// The constructor takes longitude before latitude.
												GuideTrack guideTrack = new GuideTrack(
														uteamid, longitude,
														latitude, businessname,
														detailplace,
														createtime);
												allGuideTrack.add(guideTrack);
											}
											// The track is drawn once, after the whole array has
											// been parsed.
											showallGuideTrack();
										}
										else
										{
											ToastUtils.showToast(GuideTrackShowMapActivity.this, "轨迹为空");
										}
									} else {
										String err = json.getString("error");
										// The error text is parsed with fastjson into ErrorInfo,
										// and its code goes to doCookiesRefresh; only that
										// callback's success triggers the reload.
										ErrorInfo error = JSON.parseObject(err,ErrorInfo.class);
										doCookiesRefresh(error.getCode(),
												"加载失败",new Xutils.CookiesRequestCallback() {
													@Override
													public void success() {
														isFromCookiesOvertime=true;
														loadguji();
													}
												});
									}
								} catch (JSONException e) {

									ToastUtils.showToast(
											GuideTrackShowMapActivity.this,
											"加载失败");
									e.printStackTrace();
									// return ends the callback after a parse failure, and any
									// entries parsed before the exception stay in allGuideTrack.
									return;
								}
							}
						}

						@Override
						public void onFailure(HttpException exception, String msg) {

							// On a transport failure the dialog is closed and a toast is shown;
							// nothing is retried.
							dismissProgressDialog();
							ToastUtils
									.showToast(GuideTrackShowMapActivity.this,
											"加载失败");
						}
					});
		}
	}
	
	
	
	void showallGuideTrack() {

		// Each point from index 1 onward is joined to the one before it, so n points give n-1
		// segments. For example, 3 points draw the segments 0–1 and 1–2, and a single point draws
		// nothing.
		if (allGuideTrack.size()>0) {
			for (int i = 0; i < allGuideTrack.size(); i++) {
				if (i > 0) {
					LatLng lastlating = new LatLng(Double
							.parseDouble((allGuideTrack.get(i - 1)
									.getLatitude())), Double
							.parseDouble((allGuideTrack.get(i - 1)
									.getLongitude())));
					LatLng lating = new LatLng(Double.parseDouble((allGuideTrack
							.get(i).getLatitude())), Double
							.parseDouble((allGuideTrack.get(i)
									.getLongitude())));
					
                    // Each segment is its own polyline in the guidetrack colour; the strings are
                    // parsed here, so a non-numeric coordinate throws NumberFormatException.
                    aMap.addPolyline(new PolylineOptions().add(lastlating, lating)
                    .color(getResources().getColor(R.color.guidetrack)));
					
					

				}

			}
		}
			
	}
	
	@Override
	public void onDestroy() {
		// This unregisters the receiver registered in onCreate.
		unregisterReceiver(getLocationSuccessBroadcast);
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
		mapView.onDestroy();
		// mapView is cleared once the map is destroyed.
		mapView = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState
		// (outState)，保存地图当前的状态
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * This handles the Constant.GetLocationSuccess broadcast registered in onCreate.
	 */
	class GetLocationSuccessBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// 获取自己的位置
			String LocationLatitude = UserUtil
					.getLocationLatitude(GuideTrackShowMapActivity.this);
			String LocationLongitude = UserUtil
					.getLocationLongitude(GuideTrackShowMapActivity.this);
			// Unlike initdata, it parses without an emptiness check, so both stored values must be
			// numeric strings when this broadcast arrives.
			Double Latitude = Double.parseDouble(LocationLatitude);
			Double Longitude = Double.parseDouble(LocationLongitude);
			LatLng marker1 = new LatLng(Latitude, Longitude);
			// Only the centre changes, so the user's current zoom is kept.
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
		}
	}
}
