/*
 * Shows a guide team's footprint on a map. On creation it registers a local broadcast receiver and
 * sets up the map with self-location. It then reads the stored track records for the current team
 * id into recordList and fetches the team's track list from the server into allGuideTrack. Once
 * the request ends, whatever its outcome, it appends the local records and redraws.
 * showallGuideTrack sorts a copy of allGuideTrack by creation time and joins consecutive points
 * with polylines. Broadcasts received while the screen is open add new track points for the same
 * team, or draw circles at check-in spots.
 */
package com.jalsatro.guide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.GuideTrack;
import com.jalsatro.guide.utils.BaseUtils;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.UserUtil;
import com.jalsatro.guide.utils.Utility;
import com.jalsatro.guide.utils.Xutils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示导游足迹
 */
public class GuideTrackShowMapActivity2 extends BaseActivity implements LocationSource,AMapLocationListener{
	/**
	 * Taken once from mapView in onCreate; drawing, the receiver and the location layer all go
	 * through this instance.
	 */
	private AMap aMap;  
    private MapView mapView;
    
	ImageView back;
	
	//导游足迹数据
	List<GuideTrack> allGuideTrack = new ArrayList<GuideTrack>();
	/**
	 * Holds only the locally stored records whose team id matches teamid; loadTrack fills it
	 * before loadguji's callbacks merge it into allGuideTrack.
	 */
	private List<GuideTrack> recordList = new ArrayList<GuideTrack>();
	
	String TAG="GuideTrackShowMapActivity2";
	/**
	 * Empty when no team is stored, which makes loadTrack return early; it is never null after
	 * onCreate because the default is "".
	 */
	private String teamid = null;
	/**
	 * Splits the stored track string into one JSON record per piece.
	 */
	private String separator = null;
	
	//cookies是否过期
	boolean isFromCookiesOvertime = false;
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged forwards fixes only while it is
	 * non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	
	  private GuideTrackReceiver receiver = new GuideTrackReceiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		separator = StringUtils.getSeparator();
		setContentView(R.layout.act_guidetrackshowmap2);
		// Read before registerListener so that onReceive, which calls teamid.equals, never sees
		// null.
		teamid = SharedPreferenceUtil.getInstance(this).getStringValue("uteamid", "");
		  // 注册广播接收器
		  registerListener();
		back =(ImageView) findViewById(R.id.back);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate with the saved state before getMap is used.
		mapView.onCreate(savedInstanceState);
		if(aMap == null){
			aMap = mapView.getMap();
			setUpMap();
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// initdata runs after the map exists because the drawing it triggers calls aMap.
		initdata();
	}
	
	/**
	 * Listens for two actions through LocalBroadcastManager, so only broadcasts sent inside this
	 * app's process arrive; unregistered in onDestroy.
	 */
	private void registerListener(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mwi.goodguide.RECORD_GUIDE_TRACK");
		filter.addAction("com.mwi.goodguide.RECORD_CHECKIN_GUIDE");
		//注册广播接收器
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}
	
	private void unRegisterListener(){
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	
	private void setUpMap() {
	        // Registering this activity as location source makes the map call activate and
	        // deactivate on it.
	        aMap.setLocationSource(this);//设置了定位的监听
	        aMap.getUiSettings().setMyLocationButtonEnabled(true);
	        aMap.setMyLocationEnabled(true);
	        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	        // Starts at zoom level 18; the first drawn segment later recenters the camera without
	        // changing zoom.
	        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
	        UiSettings mUiSettings=aMap.getUiSettings();
	        mUiSettings.setCompassEnabled(true);
	        mUiSettings.setZoomControlsEnabled(true);
	        mUiSettings.setScaleControlsEnabled(true);
	}
	
	@Override
	public void findviewbyid() {
	}
	
	@Override
	public void initLisener() {
	}
	
	@Override
	public void initdata() {
		// loadTrack must finish before loadguji because every path of loadguji ends in
		// addLocalTrack, which copies recordList.
		showGuideSpot();
		loadTrack();
		loadguji();
	}
	
	/**
	 * 显示导游打卡地点
	 */
	private void showGuideSpot() {
		Intent intent = new Intent();
		// Only sends the request; circles appear only if a RECORD_CHECKIN_GUIDE broadcast later
		// reaches the receiver.
		intent.setAction("com.mwi.goodguide.SHOW_GUIDE_SPOT");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * 从本地中读取当前团队的所有轨迹
	 */
	private void loadTrack() {
		if(TextUtils.isEmpty(teamid)){
			return;
		}
		String tracks = UserUtil.getGuideTrackRecord(this);
		if(TextUtils.isEmpty(tracks)){
			return;
		}
		// String.split treats separator as a regular expression.
		String[] array = tracks.split(separator);
		for (int i = 0; i < array.length; i++) {
			if(TextUtils.isEmpty(array[i]))
				continue;
			GuideTrack guide=null;
			// A record that is not valid JSON leaves guide null and is skipped, so one bad record
			// does not stop the rest.
			try {
				JSONObject json = new JSONObject(array[i]);
				guide = GuideTrack.fromJSON(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(guide==null){
				continue;
			}
			// Keeps only this team's records, e.g. with teamid "7" a record whose uteamid is "8"
			// is dropped.
			if(teamid.equals(guide.getUteamid())){
				recordList.add(guide);
			}
		}
	}
	
	private void addLocalTrack(){
		// Appends every local record to whatever the server supplied, then redraws the whole list.
		for (GuideTrack track : recordList) {
			allGuideTrack.add(track);
		}
		showallGuideTrack();
	}


	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume( );
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops and releases the location client when paused; mlocationClient becomes null, so a
		// later activate builds a new one.
		deactivate();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterListener();
		mapView.onDestroy();
		// Releases the client only if deactivate has not already done so.
		if(null != mlocationClient){
			mlocationClient.onDestroy();
		}
	}
	
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error code 0 is a successful fix, which moves the location marker; any other code is
		// only logged.
		if (mListener != null&&amapLocation != null) {
			if (amapLocation != null
					&&amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
				Log.e("AmapErr",errText);
			}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// Creates and starts a client only when none exists, so repeated activations do not start
		// a second one.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mlocationClient.setLocationListener(this);
			//设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}
	
	
	/**
	 * 获取导游轨迹
	 */
	void  loadguji(){
		// Without a network the local records alone are drawn.
		if(!BaseUtils.isNetWork(getApplicationContext())){
			ToastUtils.showToast(this, "请检查您的网络");
			addLocalTrack();
			return;
		}
		// The dialog is dismissed in both onSuccess and onFailure.
		showLoading2("正在加载");
		RequestParams params=new RequestParams();
		
		
		String url = "https://www.guide-service.example/app/trackList?teamid=" + teamid;
		Log.v(TAG, "url  " + url);
		Log.v(TAG, "teamid  " + teamid);
		// GET request with the team id in the query string; params carries nothing.
		Xutils.loadData(HttpRequest.HttpMethod.GET,url,params, new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Every answer closes the loading dialog, a retry's after a cookie refresh too.
			isFromCookiesOvertime=false;
			dismissProgressDialog();
			String returnstr=responseInfo.result;
			Log.v(TAG, "onSuccess  "+returnstr);
			if(TextUtils.isEmpty(returnstr)){
				ToastUtils.showToast(GuideTrackShowMapActivity2.this, "加载失败");
			}else{
				try {
					JSONObject json = new JSONObject(returnstr);
					String result = json.getString("result");// success
					// Any result other than "success", in any letter case, goes to the error
					// branch.
					if (result.equalsIgnoreCase("success")) {
						isFromCookiesOvertime=false;
						dismissProgressDialog();
						JSONArray guidetrack = json.getJSONArray("guidetrack");
						if (guidetrack.length() == 0) {
							ToastUtils.showToast(GuideTrackShowMapActivity2.this, "轨迹为空");
						} else {
							// 这里解析数据
							for (int i = 0; i < guidetrack.length(); i++) {
								JSONObject jsonobj = guidetrack.getJSONObject(i);
								String uteamid = jsonobj.getString("uteamid");
								String longitude = jsonobj.getString("longitude");
								String latitude = jsonobj.getString("latitude");
								String businessname="";
								// A JSON null business name leaves businessname as "" instead of
								// reading the null value.
								if(jsonobj.toString().contains("businessname\":null")){
									
								}else{
									businessname = jsonobj.getString("businessname");
								}
								jsonobj.getString("uteamid");
								// A missing detailplace or createtime throws JSONException; items
								// already added stay in allGuideTrack and the rest of the array is
								// skipped.
								String detailplace=jsonobj.getString("detailplace");
								String createtime=jsonobj.getString("createtime");
								GuideTrack guideTrack=new GuideTrack(uteamid,longitude,latitude,businessname, detailplace, createtime);
								allGuideTrack.add(guideTrack);
							}
						}
					}else {
						String err=json.getString("error");
						// The error JSON is mapped to ErrorInfo, and its code decides in
						// doCookiesRefresh whether to refresh; on refresh success the whole load
						// runs again.
						ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
						doCookiesRefresh(error.getCode(),"加载失败",new Xutils.CookiesRequestCallback() {
							@Override
							public void success() {
								isFromCookiesOvertime=true;
								loadguji();
							}
						});
					}
				} catch (JSONException e) {
					ToastUtils.showToast(GuideTrackShowMapActivity2.this, "加载失败");
					e.printStackTrace();
				}
			}
			// Runs after empty, error and unparsable answers too, so local records are drawn in
			// every case.
			addLocalTrack();
		}
		
		@Override
		public void onFailure(HttpException exception, String msg) {
			// A network failure still draws the local records.
			dismissProgressDialog();
			 ToastUtils.showToast(GuideTrackShowMapActivity2.this, "加载失败");
			 //增加  本地数据
			 addLocalTrack();
		}
	});
		
	}
	
	//在地图上显示所有轨迹数据
	void  showallGuideTrack(){
		
		// With one point the loop below runs zero times, so at least two points are needed before
		// anything is drawn.
		if(allGuideTrack.size()>0){
			// Sorting a copy leaves allGuideTrack in arrival order.
			List<GuideTrack> tempGuideTrack = new ArrayList<GuideTrack>();
			for (int i = 0; i < allGuideTrack.size(); i++) {
				tempGuideTrack.add(allGuideTrack.get(i));
			}
			//按创建时间升序排序,即导游足迹经纬度的顺序
			Collections.sort(tempGuideTrack, new GuideTrackComparator());
			//依次连接相邻的两个点
			for(int i=0;i<tempGuideTrack.size()-1;i++){
				// Coordinates are stored as strings and parsed here; a non-numeric value throws
				// NumberFormatException, which is not caught.
				LatLng lastlating = new LatLng(Double.parseDouble(tempGuideTrack.get(i).getLatitude()),Double.parseDouble(tempGuideTrack.get(i).getLongitude()));
				LatLng lating = new LatLng(Double.parseDouble(tempGuideTrack.get(i+1).getLatitude()),Double.parseDouble(tempGuideTrack.get(i+1).getLongitude()));
				// Each adjacent pair becomes its own two-point polyline, e.g. four points give
				// three segments.
				aMap.addPolyline(new PolylineOptions().
						add(lastlating,lating).color(getResources().getColor(R.color.col_48_206_148)).visible(true));
				
				// Centers on the second point of the first segment, i.e. with times t1<t2<t3 the
				// camera goes to the t2 point.
				if(i==0){
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(lating));
				}
			}
		}
	}
	
	class GuideTrackComparator implements Comparator<GuideTrack>{  
        
        @Override  
	    public int compare(GuideTrack left, GuideTrack right) {  
	        // Utility.parseDatetime turns each createtime into a long; records with equal values
	        // compare as 0 and keep their relative order under Collections.sort.
	        long leftValue = Utility.parseDatetime(left.getCreatetime());  
	        long rightValue = Utility.parseDatetime(right.getCreatetime());  
	        //按时间升序
	        return leftValue < rightValue?-1:(leftValue > rightValue?1:0);  
	    }  
	}  

    class GuideTrackReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if("com.mwi.goodguide.RECORD_GUIDE_TRACK".equals(intent.getAction())){
				// A track from another team, or a missing extra, is ignored.
				GuideTrack guideTrack = (GuideTrack) intent.getSerializableExtra("GUIDE_TRACK");
				if(guideTrack!=null && teamid.equals(guideTrack.getUteamid())){
					allGuideTrack.add(guideTrack);
					showallGuideTrack();
				}
			}else if("com.mwi.goodguide.RECORD_CHECKIN_GUIDE".equals(intent.getAction())){
				double[] lats = intent.getDoubleArrayExtra("GUIDE_SPOT_LAT");
				double[] lons = intent.getDoubleArrayExtra("GUIDE_SPOT_LON");
				// Coordinates are paired by index, so both arrays must be non-empty and of equal
				// length.
				if(lats!=null && lons != null && lats.length >0 && lats.length ==lons.length){
					for(int i=0;i<lats.length;i++){
						// A spot with either coordinate exactly 0 is skipped.
						if(lats[i] != 0 && lons[i] != 0){
							LatLng latlng = new LatLng(lats[i], lons[i]);
							CircleOptions opts = new CircleOptions();
						    opts.center(latlng);
						    // A 100 meter circle whose fill alpha is 100 of 255, so the map stays
						    // visible underneath.
						    opts.radius(100);
						    opts.fillColor(Color.argb(100, 30, 144, 255)); //fill color
						    opts.strokeWidth(2);
						    opts.strokeColor(Color.BLUE);
						    if(aMap != null){
						    	aMap.addCircle(opts);
						    } 
						}
					}
				}
			}
		} 
	}
}
