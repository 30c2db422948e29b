/*
 * Runs the tour-guide home screen, which fetches the guide's team schedules and shows one
 * schedule's routes in a three-page pager that loops. It also follows the device location to log
 * track points and to check stops in and out. Location fixes start two background tasks. One adds
 * points to trackList. The other moves planned stops from guideList into spotList when the device
 * comes within MAX_RADIUS and stamps a stay time once it leaves. Each resume loads stored records
 * into these lists, and each pause writes them back, uploads them grouped by team and clears them,
 * so onResume and onPause must stay paired.
 */
package com.jalsatro.guide.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.adapter.CirculatePagerAdapter;
import com.jalsatro.guide.adapter.RouteAdapter;
import com.jalsatro.guide.adapter.RouteInChinaAdapter;
import com.jalsatro.guide.application.AppConstant;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.common.Constant;
import com.jalsatro.guide.entity.ActivityInfo;
import com.jalsatro.guide.entity.CheckinGuide;
import com.jalsatro.guide.entity.DayRouteInfo;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.GuideTrack;
import com.jalsatro.guide.entity.HeadInfo;
import com.jalsatro.guide.entity.Notice;
import com.jalsatro.guide.entity.RouteInfo;
import com.jalsatro.guide.entity.ScheduleInfo;
import com.jalsatro.guide.entity.Weather;
import com.jalsatro.guide.utils.CloseActivityClass;
import com.jalsatro.guide.utils.LogUtils;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.UserUtil;
import com.jalsatro.guide.utils.Utility;
import com.jalsatro.guide.utils.Xutils;
import com.jalsatro.guide.view.MyViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivity extends BaseActivity {
	String TAG = "IndexActivity";
	private View view1, view2, view3;
	private PullToRefreshListView mListView, mListView1, mListView2;
	private ArrayList<RouteInfo> routLst;
	/**
	 * Schedules from the latest home response; tagIndex points at the one on screen, and swiping
	 * moves it before asking the server for more.
	 */
	private ArrayList<ScheduleInfo> sLst;
	private Weather weather;
	private HeadInfo head;
	private RouteAdapter mAdapter;
	private RouteInChinaAdapter mAdapterInChina;
	private String flower;
	private MyViewPager threeGroup;
	private CirculatePagerAdapter mCirculatePagerAdapter;
	private View[] mViews;
	/**
	 * Copied from the selected schedule; coType decides in initListView which adapter builds the
	 * list, and cstatus is passed on to it.
	 */
	private String coType,cstatus;
	private ImageView message;
	private TextView messageNotice;
	/**
	 * Request code for the calendar screen; onActivityResult acts only on results carrying it.
	 */
	private static final int CALENDA_DATA = 2015;
	private String route;

	/**
	 * Planned stops of the touring team that have not been checked in yet; prepareSpotList fills
	 * it and checkIn moves at most one entry per fix into spotList. These lists are copy-on-write
	 * because background tasks and the main thread iterate and change them at the same time.
	 */
	private List<CheckinGuide> guideList = new CopyOnWriteArrayList<CheckinGuide>();
	/**
	 * Checked-in stops, both open and closed: stored entries without a stay time go here on
	 * resume, and checkOut adds a stay time without removing the entry.
	 */
	private List<CheckinGuide> spotList = new CopyOnWriteArrayList<CheckinGuide>();
	/**
	 * Stored stops that already carry a stay time; every route task sends it for upload, and a
	 * successful upload empties it.
	 */
	private List<CheckinGuide> checkoutList = new CopyOnWriteArrayList<CheckinGuide>();

	/**
	 * Union of checkoutList, spotList and guideList, built once at the first fix after each
	 * resume, used only to name the nearest stop of a track point.
	 */
	private List<CheckinGuide> allSpots = new CopyOnWriteArrayList<CheckinGuide>();

	/**
	 * Track points read back from storage; sent again on every fix and emptied once an upload
	 * succeeds.
	 */
	private List<GuideTrack> recordList = new CopyOnWriteArrayList<GuideTrack>();
	/**
	 * Track points recorded since the last pause; saveRouteAndTrack stores and uploads them, then
	 * clears the list.
	 */
	private List<GuideTrack> trackList = new CopyOnWriteArrayList<GuideTrack>();

	/**
	 * Local broadcast action; receiving it makes this screen send back the coordinates of all
	 * known stops as RECORD_CHECKIN_GUIDE.
	 */
	public static final String SHOW_GUIDE_SPOT = "com.mwi.goodguide.SHOW_GUIDE_SPOT";
	private IndexReceiver receiver = new IndexReceiver();

	/**
	 * Outgoing action whose extras GUIDE_SPOT_LAT and GUIDE_SPOT_LON are parallel double arrays,
	 * one index per stop.
	 */
	public static final String RECORD_CHECKIN_GUIDE = "com.mwi.goodguide.RECORD_CHECKIN_GUIDE";
	public static final String GUIDE_SPOT_LAT = "GUIDE_SPOT_LAT";
	public static final String GUIDE_SPOT_LON = "GUIDE_SPOT_LON";

	/**
	 * Outgoing action sent for each new track point, with the GuideTrack itself under GUIDE_TRACK.
	 */
	public static final String RECORD_GUIDE_TRACK = "com.mwi.goodguide.RECORD_GUIDE_TRACK";
	public static final String GUIDE_TRACK = "GUIDE_TRACK";

	/**
	 * Radius in metres, the unit getDistance returns: a fix closer than this checks a stop in, and
	 * a fix farther away checks an open stop out.
	 */
	public static final int MAX_RADIUS = 100;

	/**
	 * Index into sLst of the schedule on screen.
	 */
	private int tagIndex = 0;

	/**
	 * Zero-based team position of the shown schedule, i.e. its teamindex minus one; compared with
	 * 0 and teamCount - 1 to pin the pager at either end.
	 */
	private int currentIndex = 0;
	/**用于判断左右滑动*/
	private boolean isScrollLeft = true, isScrollRight = true;

	/**
	 * True while allSpots still has to be rebuilt; the first fix after a reset clears it, and
	 * saveRouteAndTrack sets it again.
	 */
	private boolean isRecordTrackPrepare = true;

	/**
	 * Team id written into each track point; setupTouringTeam sets it for every schedule running
	 * now, even one that is not taken as touringTeam.
	 */
	private String trackTeamId;

	/**
	 * The running schedule whose first day of its first route has scenery; while it is null,
	 * location fixes are ignored.
	 */
	private ScheduleInfo touringTeam;

	/**
	 * Marker placed between serialized records in the stored strings; it is read once in onCreate.
	 */
	private String separator;

    /**
     * Total team count reported by an initial (type 0) home response; a value of 1 locks the
     * pager.
     */
    private int teamCount = 0;

    /**
     * Home request mode: 0 initial, 1 previous batch, 2 next batch, 3 centred on a team picked in
     * the calendar; the response handler also uses it to choose tagIndex.
     */
    private int type = 0;

    private boolean isNowTeam = false;

    /**
     * Set just before a home request is retried after a cookie refresh, and reset when a response
     * succeeds.
     */
    boolean isFromCookiesOvertime=false;

	/**
	 * The three page views are inflated before initview because findviewbyid looks up a pull list
	 * inside each of them. Location starts only after that, and an unread-notice count is
	 * requested at once.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		separator = StringUtils.getSeparator();
		setContentView(R.layout.fra_index);
		JPushInterface.init(getApplicationContext());
		registerMessageReceiver();
		registerListener();
		view1 = LayoutInflater.from(this).inflate(R.layout.pull_listview, null);
		view2 = LayoutInflater.from(this).inflate(R.layout.pull_listview, null);
		view3 = LayoutInflater.from(this).inflate(R.layout.pull_listview, null);
		initview();
		startLocation();
		SyncMessageNoticeTask noticeTask = new SyncMessageNoticeTask();
		noticeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** 消息接收器 */
	public class MessageReceiver extends BroadcastReceiver {

		/**
		 * A push message that arrives only triggers a new unread-count request; the message
		 * content is not read here.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				SyncMessageNoticeTask noticeTask = new SyncMessageNoticeTask();
				noticeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * Registered with the system, not the local broadcast manager, at high priority; onDestroy
	 * unregisters it.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

	private MessageReceiver mMessageReceiver;

	public AMapLocationClientOption mLocationOption = null;
	public AMapLocationClient mLocationClient = null;

	/**
	 * Sets up continuous location with address lookup and mock locations refused. The second
	 * setLocationMode call replaces the first, so Battery_Saving is the mode in effect.
	 */
	private void startLocation()
	{
		mLocationOption = new AMapLocationClientOption();

		//高精度定位(设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。)
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		//低功耗(如果设置为这种方式)
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

		mLocationOption.setGpsFirst(true);

		//返回地址信息。设置为true，返回地址信息，默认为true。
		mLocationOption.setNeedAddress(true);

		//连续定位
		mLocationOption.setOnceLocation(false);

		//设置是否强制刷新WIFI，默认为强制刷新。
		mLocationOption.setWifiActiveScan(true);

		//允许模拟位置。默认为false，不允许模拟位置。
		mLocationOption.setMockEnable(false);
		
		//定位间隔

		mLocationOption.setInterval(300000);

		// The interval set above is 300000 ms, so fixes arrive about every five minutes; check-in,
		// check-out and track points advance at that pace.
		mLocationClient = new AMapLocationClient(getApplicationContext());

		mLocationClient.setLocationListener(mLocationListener);

		mLocationClient.setLocationOption(mLocationOption);

		// Each fix goes to mLocationListener until onDestroy stops and destroys the client.
		mLocationClient.startLocation();

	}



	/**
	 * Does nothing until setupTouringTeam has picked a touringTeam. On the first fix after a reset
	 * it fills allSpots so that findClosestSpotName has stops to compare. Each fix then starts a
	 * track task and a route task on the thread pool, and the two can run at the same time over
	 * the shared lists.
	 */
	public AMapLocationListener mLocationListener = new AMapLocationListener()
	{
		@Override
		public void onLocationChanged(AMapLocation location)
		{
			if((touringTeam!=null)&&(location != null))
			{
				if(isRecordTrackPrepare)
				{
					isRecordTrackPrepare = false;
					allSpots.addAll(checkoutList);
					allSpots.addAll(spotList);
					allSpots.addAll(guideList);
				}
				{
					RecordTrackTask track = new RecordTrackTask();
					track.setAddress(location.getAddress());
					track.setLocation(location.getLatitude(), location.getLongitude());
					track.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}

				{
					RecordRouteTask task = new RecordRouteTask();
					task.setLocation(location.getLatitude(), location.getLongitude());
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}
	};

	@Override
	public void onResume() {
		StatService.onPageStart(mContext, "上团");
		SyncMessageNoticeTask noticeTask = new SyncMessageNoticeTask();
		noticeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		super.onResume();
		loadRouteAndTrack();
	}

	/**
	 * Splits each stored string on separator (String.split reads it as a regular expression) and
	 * parses each non-empty piece as JSON, skipping pieces that fail to parse. A stored stop
	 * without a stay time is still open and goes back to spotList; one with a stay time goes to
	 * checkoutList to be uploaded.
	 */
	private void loadRouteAndTrack() {
		String spots = UserUtil.getCheckinTouringSpots(this);
		if (!TextUtils.isEmpty(spots)) {
			String[] array = spots.split(separator);
			for (int i = 0; i < array.length; i++) {
				if (!TextUtils.isEmpty(array[i])) {
					CheckinGuide guide = null;
					try {
						JSONObject json = new JSONObject(array[i]);
						guide = CheckinGuide.fromJSON(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (guide != null) {
						if (TextUtils.isEmpty(guide.getStaytime())) {
							spotList.add(guide);
						} else {
							checkoutList.add(guide);
						}
					}
				}
			}
		}
		String tracks = UserUtil.getGuideTrackRecord(this);
		if (!TextUtils.isEmpty(tracks)) {
			String[] array = tracks.split(separator);
			for (int i = 0; i < array.length; i++) {
				if (!TextUtils.isEmpty(array[i])) {
					GuideTrack guide = null;
					try {
						JSONObject json = new JSONObject(array[i]);
						guide = GuideTrack.fromJSON(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (guide != null) {
						recordList.add(guide);
					}
				}
			}
		}
	}

	/**
	 * Local broadcasts for the stop-coordinate request and for a finished avatar upload;
	 * unRegisterListener removes them in onDestroy.
	 */
	private void registerListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(SHOW_GUIDE_SPOT);
		filter.addAction("com.mwi.goodguide.ACTION_UPLOAD_AVATAR_DONE");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	private void unRegisterListener() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	class IndexReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Puts the new avatar into the existing header and redraws whichever adapters exist;
			// if no header has been built yet, nothing happens.
			if ("com.mwi.goodguide.ACTION_UPLOAD_AVATAR_DONE".equals(intent.getAction())) {
				if (head != null) {
					head.setCavatar(UserUtil.getCavatar(mContext));
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();
					if (mAdapterInChina != null)
						mAdapterInChina.notifyDataSetChanged();
				}
			}else if(SHOW_GUIDE_SPOT.equals(intent.getAction())){
				showSpotLocation();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers and the location client are released here, the counterparts of onCreate's
		// registrations.
		unregisterReceiver(mMessageReceiver);
		unRegisterListener();
		if (mLocationClient != null) {
			mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
			mLocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
		}
	}

	/**
	 * Saving and uploading happens on every pause, so leaving the screen is when records reach
	 * storage and the server.
	 */
	@Override
	public void onPause() {
		StatService.onPageEnd(mContext, "上团");
		super.onPause();
		saveRouteAndTrack();
	}

	/**
	 * Stores everything and uploads finished stays. Example: spotList holds A (open, team T1), B
	 * (stay 15, T1) and C (stay 7, T2). All three are written to storage first, so a failed upload
	 * loses nothing. B and C go out under team ids [T1, T2], and on success storage is rewritten
	 * with only A. The track upload gets a copy because trackList is cleared below. Clearing the
	 * lists and resetting isRecordTrackPrepare lets the next onResume and first fix start clean.
	 */
	private void saveRouteAndTrack() {
		if (trackList != null) {
			if (recordList != null && recordList.size() > 0) {
				trackList.addAll(recordList);
			}
			saveGuideTrack(trackList);
			prepareSyncTrack(new ArrayList<GuideTrack>(trackList));
		}
		if (checkoutList != null && checkoutList.size() > 0 && spotList != null) {
			spotList.addAll(checkoutList);
		}
		if (spotList != null) {
			saveCheckinSpot(spotList);
			List<String> teamIds = new ArrayList<String>();
			List<CheckinGuide> syncGuide = new ArrayList<CheckinGuide>();
			List<CheckinGuide> saveGuide = new ArrayList<CheckinGuide>();
			for (CheckinGuide guide : spotList) {
				String staytime = guide.getStaytime();
				if (staytime != null) {
					staytime = staytime.trim();
				}
				if (!TextUtils.isEmpty(staytime)) {
					syncGuide.add(guide);
					if (teamIds.size() > 0) {
						boolean isContained = false;
						for (String id : teamIds) {
							if (id.equals(guide.getUteamid())) {
								isContained = true;
								break;
							}
						}
						if (!isContained) {
							teamIds.add(guide.getUteamid());
						}
					} else {
						teamIds.add(guide.getUteamid());
					}
				} else {
					saveGuide.add(guide);
				}
			}
			if (syncGuide.size() > 0) {
				SyncSpotTask task = new SyncSpotTask();
				task.setTeamIds(teamIds);
				task.setSyncGuide(syncGuide);
				task.setSaveGuide(saveGuide);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
		if (checkoutList != null) {
			checkoutList.clear();
		}
		if (trackList != null) {
			trackList.clear();
		}
		if (recordList != null) {
			recordList.clear();
		}
		if (spotList != null) {
			spotList.clear();
		}
		if (allSpots != null) {
			allSpots.clear();
			isRecordTrackPrepare = true;
		}
	}

	/**
	 * Counts notices whose isread is "0" and shows that number on the badge, hiding it at zero. A
	 * failed result hands the error code to doCookiesRefresh, which may repeat this request, and
	 * the badge is hidden if that refresh fails, on a parse error or on a network failure.
	 */
	private void httpGetMessageList() {
		RequestParams params = new RequestParams();
		String url = "https://www.guide-server.example/app/noticeList";
		Xutils.loadData(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String returnstr = responseInfo.result;
				try {
					JSONObject mJson = new JSONObject(returnstr);
					String result = mJson.getString("result");
					if ("success".equalsIgnoreCase(result)) {
						String data = mJson.getString("noticelist");
						ArrayList<Notice> noticeLst = new ArrayList<Notice>();
						noticeLst = (ArrayList<Notice>) JSONArray.parseArray(data, Notice.class);
						int msgNotice=0;
						if (noticeLst != null && noticeLst.size() > 0) {
							for (int i = 0; i < noticeLst.size(); i++) {
								if(noticeLst.get(i).getIsread().equals("0"))
									msgNotice++;
							}
						}
						if (msgNotice == 0){
							messageNotice.setVisibility(View.GONE);
						}else {
							messageNotice.setVisibility(View.VISIBLE);
							messageNotice.setText(msgNotice+"");
						}
					} else {
						String err = mJson.getString("error");
						final ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
						doCookiesRefresh(error.getCode(), new Xutils.CookiesRequestCallback() {
							@Override
							public void success() {
								httpGetMessageList();
							}
						},new Xutils.RequestFail() {
							@Override
							public void fail() {
								messageNotice.setVisibility(View.GONE);
							}
						});
					}
				} catch (JSONException e) {
					messageNotice.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String arg1) {
				dismissProgressDialog();
				messageNotice.setVisibility(View.GONE);
				Log.v(TAG, "arg1  " + arg1);
			}
		});
	}

	/**
	 * Collects distinct team ids in first-seen order, e.g. tracks of T1, T2, T1 give [T1, T2], so
	 * the upload can group points per team. An empty or null list sends nothing.
	 */
	private void prepareSyncTrack(List<GuideTrack> list) {
		if (list != null && list.size() > 0) {
			List<String> teamIds = new ArrayList<String>();
			for (GuideTrack guide : list) {
				if (teamIds.size() > 0) {
					boolean isContained = false;
					for (String id : teamIds) {
						if (id.equals(guide.getUteamid())) {
							isContained = true;
							break;
						}
					}
					if (!isContained) {
						teamIds.add(guide.getUteamid());
					}
				} else {
					teamIds.add(guide.getUteamid());
				}
			}
			SyncTrackTask task = new SyncTrackTask();
			task.setTeamIds(teamIds);
			task.setTrackList(list);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Same grouping as prepareSyncTrack, but every entry is uploaded and no list is passed to
	 * keep, so a successful upload only empties checkoutList and leaves storage as it is.
	 */
	private void prepareSyncCheckinGuide(List<CheckinGuide> list) {
		if (list != null && list.size() > 0) {
			List<String> teamIds = new ArrayList<String>();
			List<CheckinGuide> syncGuide = new ArrayList<CheckinGuide>();
			for (CheckinGuide guide : list) {
				syncGuide.add(guide);
				if (teamIds.size() > 0) {
					boolean isContained = false;
					for (String id : teamIds) {
						if (id.equals(guide.getUteamid())) {
							isContained = true;
							break;
						}
					}
					if (!isContained) {
						teamIds.add(guide.getUteamid());
					}
				} else {
					teamIds.add(guide.getUteamid());
				}
			}
			if (syncGuide.size() > 0) {
				SyncSpotTask task = new SyncSpotTask();
				task.setTeamIds(teamIds);
				task.setSyncGuide(syncGuide);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * Checked-in stops come first, then planned ones. A stop whose coordinates do not parse is
	 * sent as 0.0, 0.0, so both arrays keep one entry per stop in the same order.
	 */
	private void showSpotLocation(){
		List<CheckinGuide> list = new ArrayList<CheckinGuide>();
		list.addAll(spotList);
		list.addAll(guideList);
		int count = list.size();
		double[] latArray = new double[count];
		double[] lonArray = new double[count];
		for(int i = 0; i < count; i++){
			CheckinGuide guide = list.get(i);
			try {
				latArray[i] = Double.parseDouble(guide.getLatitude());
				lonArray[i] = Double.parseDouble(guide.getLongitude());
			} catch (Exception e) {
				latArray[i] = 0.0;
				lonArray[i] = 0.0;
			}
		}
		Intent intent = new Intent();
		intent.setAction(RECORD_CHECKIN_GUIDE);
		intent.putExtra(GUIDE_SPOT_LAT, latArray);
		intent.putExtra(GUIDE_SPOT_LON, lonArray);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Straight-line distance in metres between two coordinates, computed by
	 * AMapUtils.calculateLineDistance.
	 */
	public double getDistance(double startLat, double startLon, double endLat, double endLon) {
		LatLng startLatlng = new LatLng(startLat, startLon);
		LatLng endLatlng = new LatLng(endLat, endLon);
		return AMapUtils.calculateLineDistance(startLatlng, endLatlng);
	}

	/**
	 * Walks every day of every route of the touring team and gathers scenery, breakfast, lunch,
	 * dinner and hotel entries in that order. Each entry that is not already in spotList or
	 * guideList becomes a planned stop with the team id, the current time and the day's trip text.
	 * Entries without coordinates, or whose coordinates fail to parse or are exactly 0,0, are
	 * skipped; Double.MAX_VALUE marks a parse failure.
	 */
	private void prepareSpotList() {
		if (touringTeam != null) {
			List<RouteInfo> routLst = touringTeam.getRoutes();
			for (RouteInfo info : routLst) {
				List<DayRouteInfo> dayRoute = info.getDayroute();
				if (dayRoute != null) {
					for (DayRouteInfo day : dayRoute) {
						List<ActivityInfo> activityList = new ArrayList<ActivityInfo>();
						List<ActivityInfo> scenery = day.getCscenery();
						List<ActivityInfo> breakfast = day.getCbreakfast();
						List<ActivityInfo> lunch = day.getClunch();
						List<ActivityInfo> dinner = day.getCdinner();
						List<ActivityInfo> hotel = day.getChotel();
						if (scenery != null) {
							activityList.addAll(scenery);
						}
						if (breakfast != null) {
							activityList.addAll(breakfast);
						}
						if (lunch != null) {
							activityList.addAll(lunch);
						}
						if (dinner != null) {
							activityList.addAll(dinner);
						}
						if (hotel != null) {
							activityList.addAll(hotel);
						}
						if (activityList != null) {
							for (ActivityInfo act : activityList) {
								if (!containCheckinGuide(act.getUuid(), spotList) && !containCheckinGuide(act.getUuid(), guideList) && !TextUtils.isEmpty(act.getNlatitude()) && !TextUtils.isEmpty(act.getNlongitude())) {
									double lat = Double.MAX_VALUE;
									double lon = Double.MAX_VALUE;
									try {
										lat = Double.parseDouble(act.getNlatitude());
										lon = Double.parseDouble(act.getNlongitude());
									} catch (Exception e) {
										lat = Double.MAX_VALUE;
										lon = Double.MAX_VALUE;
									}
									if ((lat == 0.0 && lon == 0.0) || lat == Double.MAX_VALUE || lon == Double.MAX_VALUE) {
										continue;
									}
									CheckinGuide guide = new CheckinGuide();
									guide.setUteamid(touringTeam.getUuid());
									guide.setCreatetime(Utility.getDatetime(System.currentTimeMillis()));
									guide.setUsupplierid(act.getUuid());
									guide.setSuppliername(act.getCname());
									guide.setSuppliertype("");
									guide.setLatitude(act.getNlatitude());
									guide.setLongitude(act.getNlongitude());
									guide.setCdetailplace(day.getCtrip());
									guideList.add(guide);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reports true when any entry has the given supplier id. It also reports true for a null list
	 * or an empty id, so prepareSpotList skips activities without a uuid.
	 */
	private boolean containCheckinGuide(String supplierId, List<CheckinGuide> list) {
		boolean result = true;
		if (list != null && !TextUtils.isEmpty(supplierId)) {
			for (CheckinGuide cg : list) {
				if (cg.getUsupplierid().equals(supplierId)) {
					return result;
				}
			}
			result = false;
		}
		return result;
	}

	/**
	 * Holds one fix; setLocation and setAddress must be called before execute, since
	 * doInBackground reads only these fields.
	 */
	class RecordTrackTask extends AsyncTask<Void, Void, Void> {
		private String address;
		private double lat;
		private double lon;

		private void setLocation(double lat, double lon) {
			this.lat = lat;
			this.lon = lon;
		}

		private void setAddress(String address) {
			this.address = address;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A fix of exactly 0.0 latitude or longitude, or no team id yet, records nothing.
			if (!TextUtils.isEmpty(trackTeamId) && lat != 0.0 && lon != 0.0) {
				GuideTrack track = new GuideTrack();
				track.setUteamid(trackTeamId);
				track.setLatitude(String.valueOf(lat));
				track.setLongitude(String.valueOf(lon));
				track.setDetailplace(address);
				track.setBusinessname(findClosestSpotName(lat, lon));
				track.setCreatetime(Utility.getDatetime(System.currentTimeMillis()));
				trackList.add(track);

				Intent intent = new Intent();
				intent.setAction(RECORD_GUIDE_TRACK);
				intent.putExtra(GUIDE_TRACK, track);
				LocalBroadcastManager.getInstance(IndexActivity.this).sendBroadcast(intent);

				{
					// Stored tracks from earlier sessions are sent again on every fix until an
					// upload succeeds and empties recordList.
					prepareSyncTrack(recordList);
				}
			}
			return null;
		}

		/**
		 * The first stop sets the baseline even when its coordinates fail to parse (distance
		 * MAX_VALUE), and any later stop that is strictly closer replaces it. Example: A at 250 m,
		 * then B at 80 m, gives B. With no stops the name is empty.
		 */
		private String findClosestSpotName(double lat, double lon) {
			String spotName = null;
			double distance = 0;
			double dist = 0;
			for (CheckinGuide guide : allSpots) {
				dist = Double.MAX_VALUE;
				try {
					double gLat = Double.parseDouble(guide.getLatitude());
					double gLon = Double.parseDouble(guide.getLongitude());
					dist = getDistance(lat, lon, gLat, gLon);
				} catch (Exception e) {
				}
				if (spotName == null) {
					distance = dist;
					spotName = guide.getSuppliername();
				}
				if (distance > dist) {
					distance = dist;
					spotName = guide.getSuppliername();
				}
			}
			if (spotName == null) {
				spotName = "";
			}
			return spotName;
		}
	}

	/**
	 * Runs the check-out and check-in rules for one fix, then uploads the restored stays in
	 * checkoutList.
	 */
	class RecordRouteTask extends AsyncTask<Void, Void, Void> {
		private double lat;
		private double lon;

		private void setLocation(double lat, double lon) {
			this.lat = lat;
			this.lon = lon;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// clearSpot runs first so that stops of other teams are closed with a fixed stay
			// before checkOut measures distances, and checkOut runs before checkIn so that a stop
			// added by this fix is not checked out by the same fix.
			if (touringTeam != null && lat != 0.0 && lon != 0.0) {
				//在每次检测到位置发生变化时，将多余的客户点排除出行程
				clearSpot();
				checkOut();
				checkIn();
				prepareSyncCheckinGuide(checkoutList);
			}
			return null;
		}

		/**
		 * Only the first planned stop within MAX_RADIUS is taken on each fix; it leaves guideList
		 * and enters spotList with its begin time set. A stop whose coordinates fail to parse
		 * keeps distance MAX_VALUE and is never checked in.
		 */
		private void checkIn() {
			CheckinGuide checkInGuide = null;
			for (CheckinGuide guide : guideList) {
				double distance = Double.MAX_VALUE;
				try {
					double gLat = Double.parseDouble(guide.getLatitude());
					double gLon = Double.parseDouble(guide.getLongitude());
					distance = getDistance(lat, lon, gLat, gLon);
				} catch (Exception e) {
				}
				if (distance < MAX_RADIUS) {
					guide.setBegintime(Utility.getDatetime(System.currentTimeMillis()));
					checkInGuide = guide;
					break;
				}
			}
			if (checkInGuide != null) {
				guideList.remove(checkInGuide);
				spotList.add(checkInGuide);
			}
		}

		/**
		 * Closes any entry that lacks a begin or stay time once the fix is farther than
		 * MAX_RADIUS. Stay is whole minutes: begin 10:00, now 10:47 gives 2820000 ms / 60000 = 47.
		 * Unparseable coordinates count as far away, so such a stop closes at once. Closed entries
		 * stay in spotList until onPause uploads them.
		 */
		private void checkOut() {
			for (CheckinGuide guide : spotList) {
				if (TextUtils.isEmpty(guide.getBegintime()) || TextUtils.isEmpty(guide.getStaytime())) {
					double distance = Double.MAX_VALUE;
					try {
						double gLat = Double.parseDouble(guide.getLatitude());
						double gLon = Double.parseDouble(guide.getLongitude());
						distance = getDistance(lat, lon, gLat, gLon);
					} catch (Exception e) {
					}
					if (distance > MAX_RADIUS) {
						long current = System.currentTimeMillis();
						guide.setEndtime(Utility.getDatetime(current));
						long start = Utility.parseDatetime(guide.getBegintime());
						guide.setStaytime(String.valueOf((current - start) / 60000));
					}
				}
			}
		}

		/**
		 * An open stop that belongs to a different team than touringTeam is closed with a fixed
		 * stay of 20 minutes, ending 20 * 60 * 1000 = 1200000 ms after it began.
		 */
		private void clearSpot() {
			if (touringTeam != null) {
				String teamId = touringTeam.getUuid();
				for (CheckinGuide guide : spotList) {
					if (!teamId.equals(guide.getUteamid()) && TextUtils.isEmpty(guide.getStaytime())) {
						long start = Utility.parseDatetime(guide.getBegintime());
						guide.setEndtime(Utility.getDatetime(start + 20 * 60 * 1000));
						guide.setStaytime("20");
					}
				}
			}
		}
	}

	/**
	 * Only starts the notice request; the result is handled in the request callback.
	 */
	class SyncMessageNoticeTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			httpGetMessageList();
			return null;
		}


	}

	/**
	 * Posts a JSON array with one object per team id, holding uteamid and that team's points under
	 * teamtrack. On a success result the stored tracks are replaced by an empty string and
	 * recordList is emptied. On failure nothing changes, so the stored copy is sent again after
	 * the next resume.
	 */
	class SyncTrackTask extends AsyncTask<Void, Void, Void> {
		private List<GuideTrack> trackList;
		private List<String> teamIds;

		private void setTrackList(List<GuideTrack> list) {
			this.trackList = list;
		}

		private void setTeamIds(List<String> teamIds) {
			this.teamIds = teamIds;
		}

		@Override
		protected Void doInBackground(Void... params) {
			JsonArray jsonarr = new JsonArray();

			for (String teamId : teamIds) {
				JsonObject jsonobj = new JsonObject();
				jsonobj.addProperty("uteamid", teamId);
				JsonArray jsonteambillarr = new JsonArray();
				for (GuideTrack guide : trackList) {
					if (teamId.equals(guide.getUteamid())) {
						jsonteambillarr.add(GuideTrack.toJSON(guide));
					}
				}
				jsonobj.add("teamtrack", jsonteambillarr);
				jsonarr.add(jsonobj);
			}
			RequestParams params1 = new RequestParams();
			try {
				params1.setBodyEntity(new StringEntity(jsonarr.toString(), "UTF-8"));
				params1.setContentType("application/json");
			} catch (java.nio.charset.UnsupportedCharsetException e1) {
				e1.printStackTrace();
			}
			String url = "https://www.guide-server.example/app/addTrack";
			Xutils.loadData(HttpRequest.HttpMethod.POST, url, params1, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String returnstr = responseInfo.result;
					JSONObject mJson;
					try {
						mJson = new JSONObject(returnstr);
						String result = mJson.getString("result");
						if ("success".equalsIgnoreCase(result)) {
							saveGuideTrack(null);
							if (recordList != null) {
								recordList.clear();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			return null;
		}

	}

	/**
	 * Posts one object per team id with its stays under teamcheckin. On success the stored stops
	 * are rewritten with saveGuide, the still-open stops, when that list has entries; when it is
	 * null or empty the stored string stays as written before. checkoutList is then emptied.
	 */
	class SyncSpotTask extends AsyncTask<Void, Void, Void> {
		private List<CheckinGuide> syncGuide;
		private List<CheckinGuide> saveGuide;
		private List<String> teamIds;

		public void setSaveGuide(List<CheckinGuide> guide) {
			this.saveGuide = guide;
		}

		public void setSyncGuide(List<CheckinGuide> guide) {
			this.syncGuide = guide;
		}

		private void setTeamIds(List<String> teamIds) {
			this.teamIds = teamIds;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (syncGuide != null && teamIds != null) {
				JsonArray jsonarr = new JsonArray();
				for (String teamId : teamIds) {
					JsonObject jsonobj = new JsonObject();
					jsonobj.addProperty("uteamid", teamId);
					JsonArray jsonteambillarr = new JsonArray();
					for (CheckinGuide guide : syncGuide) {
						if (teamId.equals(guide.getUteamid())) {
							jsonteambillarr.add(CheckinGuide.toJSON(guide));
						}
					}
					jsonobj.add("teamcheckin", jsonteambillarr);
					jsonarr.add(jsonobj);
				}
				RequestParams entity = new RequestParams();
				try {
					entity.setBodyEntity(new StringEntity(jsonarr.toString(), "UTF-8"));
					entity.setContentType("application/json");
				} catch (java.nio.charset.UnsupportedCharsetException e1) {
					e1.printStackTrace();
				}
				String url = "https://www.guide-server.example/app/addCheckin";
				Xutils.loadData(HttpRequest.HttpMethod.POST, url, entity, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String returnstr = responseInfo.result;
						try {
							JSONObject mJson = new JSONObject(returnstr);
							String result = mJson.getString("result");
							if ("success".equalsIgnoreCase(result)) {
								if (saveGuide != null && saveGuide.size() > 0) {
									saveCheckinSpot(saveGuide);
								}
								if (checkoutList != null) {
									checkoutList.clear();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
			}
			return null;
		}
	}

	/**
	 * Writes each track as JSON followed by separator, so two tracks give json1, separator, json2,
	 * separator; loadRouteAndTrack skips the empty last piece. Passing null stores an empty
	 * string, which clears the record.
	 */
	private void saveGuideTrack(List<GuideTrack> saveGuide) {
		StringBuffer buffer = new StringBuffer();
		if (saveGuide != null) {
			for (GuideTrack guide : saveGuide) {
				buffer.append(GuideTrack.toJSON(guide).toString());
				buffer.append(separator);
			}
		}
		UserUtil.saveGuideTrackRecord(this, buffer.toString());
	}

	/**
	 * Stores only stops with coordinates that parse and are not exactly 0,0, using the same rule
	 * as prepareSpotList; null stores an empty string.
	 */
	private void saveCheckinSpot(List<CheckinGuide> saveGuide) {
		StringBuffer buffer = new StringBuffer();
		if (saveGuide != null) {
			for (CheckinGuide guide : saveGuide) {
				if (!TextUtils.isEmpty(guide.getLatitude()) && !TextUtils.isEmpty(guide.getLongitude())) {
					double lat = Double.MAX_VALUE;
					double lon = Double.MAX_VALUE;
					try {
						lat = Double.parseDouble(guide.getLatitude());
						lon = Double.parseDouble(guide.getLongitude());
					} catch (Exception e) {
						lat = Double.MAX_VALUE;
						lon = Double.MAX_VALUE;
					}
					if ((lat == 0.0 && lon == 0.0) || lat == Double.MAX_VALUE || lon == Double.MAX_VALUE) {
						continue;
					}
					buffer.append(CheckinGuide.toJSON(guide).toString());
					buffer.append(separator);
				}
			}
		}
		UserUtil.saveCheckinTouringSpot(this, buffer.toString());
	}

	/**
	 * Takes the first schedule whose begin and end dates contain the current time and whose first
	 * day of its first route has scenery. A begin date that fails to parse leaves time at 0 and
	 * skips the schedule. If that team was already touringTeam, the method returns so guideList is
	 * not filled again. A non-empty teamId means touringTeam was set earlier, and the loop never
	 * clears it, so the comparison always has a team to read.
	 */
	private void setupTouringTeam() {
		if (sLst != null) {
			String teamId = null;
			if (touringTeam != null) {
				teamId = touringTeam.getUuid();
			}
			long current = System.currentTimeMillis();
			ScheduleInfo info;
			for (int i = 0; i < sLst.size(); i++) {
				info = sLst.get(i);
				long time = 0;
				try {
					time = Utility.getTimestamp(info.getDbgndate());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (time == 0 || current < time) {
					continue;
				}
				try {
					time = Utility.getTimestamp(info.getDenddate());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (current > time) {
					continue;
				}
				trackTeamId = info.getUuid();
				if (info.getRoutes().size() > 0 && info.getRoutes().get(0).getDayroute().size() > 0 && info.getRoutes().get(0).getDayroute().get(0).getCscenery().size() > 0) {
					touringTeam = info;
					trackTeamId = info.getUuid();
					break;
				}
			}
			if (!TextUtils.isEmpty(teamId) && teamId.equals(touringTeam.getUuid())) {
				return;
			}
			prepareSpotList();
		}
	}

	// 日历页选团后返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent mIntent) {
		// The calendar returns the chosen team id, which is saved as uteamid and then reloaded
		// with type 3, so that team is centred.
		if (resultCode == RESULT_OK) {
			if (requestCode == CALENDA_DATA) {
				String uuid = mIntent.getStringExtra("teamid");
				SharedPreferenceUtil.getInstance(this).insertStringData("uteamid", uuid);
                type=3;
				httpGetHomeInfo();
			}
		}
	}

	@Override
	public void initdata() {
        type=0;
		httpGetHomeInfo();

	}

	@Override
	public void findviewbyid() {
		// All three pages reuse the pull_listview layout, so each list is looked up inside its own
		// page view rather than in the activity.
		mListView = (PullToRefreshListView) view1.findViewById(R.id.pull_lv);
		mListView1 = (PullToRefreshListView) view2.findViewById(R.id.pull_lv);
		mListView2 = (PullToRefreshListView) view3.findViewById(R.id.pull_lv);
		threeGroup = (MyViewPager) findViewById(R.id.threeGroup);
		message = (ImageView) findViewById(R.id.message);
		messageNotice = (TextView) findViewById(R.id.jiaobiao);
	}

	@Override
	public void initLisener() {
		// Pulling down on any page opens the calendar; 100 ms later the handler ends that list's
		// refresh animation, using message 1, 2 or 3 to match the page.
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Intent intent = new Intent(IndexActivity.this, CanlendaActivity.class);
				startActivityForResult(intent, CALENDA_DATA);
				handler.sendEmptyMessageDelayed(1, 100);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		mListView1.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Intent intent = new Intent(IndexActivity.this, CanlendaActivity.class);
				startActivityForResult(intent, CALENDA_DATA);
				handler.sendEmptyMessageDelayed(2, 100);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		mListView2.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Intent intent = new Intent(IndexActivity.this, CanlendaActivity.class);
				startActivityForResult(intent, CALENDA_DATA);
				handler.sendEmptyMessageDelayed(3, 100);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		// Page order matters: page 1 is the resting page, and pages 0 and 2 stand for the previous
		// and next schedule.
		mViews = new View[3];
		mViews[0] = view1;
		mViews[1] = view2;
		mViews[2] = view3;

		mCirculatePagerAdapter = new CirculatePagerAdapter(this, mViews);
		threeGroup.setAdapter(mCirculatePagerAdapter);

		// viewPage选项改变监听
		threeGroup.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Landing on page 0 shows the previous schedule already in sLst and reloads flower
				// and weather 300 ms later. At the start of sLst it asks the server for the
				// previous batch instead, unless the shown team is the first, when isScrollRight
				// is false.
				if (position == 0) {
					{
                        if(sLst!=null&&tagIndex>0) {
                            tagIndex--;
                            currentIndex = Integer.parseInt(sLst.get(tagIndex).getTeamindex()) - 1;
                            if (currentIndex==0) {
                                isScrollRight = false;
                            }
                            coType = sLst.get(tagIndex).getCoptype();
                            if (Integer.parseInt(sLst.get(tagIndex).getTeamindex()) == AppConstant.inx) {
                                isNowTeam = true;
                            } else {
                                isNowTeam = false;
                            }
                            Constant.type = sLst.get(tagIndex).getCoptype();
                            routLst = new ArrayList<>();
                            routLst = (ArrayList<RouteInfo>) sLst.get(tagIndex).getRoutes();
                            route = sLst.get(tagIndex).getClinename();
                            cstatus = sLst.get(tagIndex).getCstatus();
                            SharedPreferenceUtil.getInstance(mContext).insertStringData("uteamid", sLst.get(tagIndex).getUuid());
                            handler.sendEmptyMessageDelayed(4, 300);
                            isScrollLeft = true;
                        }
                        else if(isScrollRight) {
                            type=1;
							httpGetHomeInfo();
                        }
					}
				}
				if (position == 1) {
                    // When the first or last team is pinned to an edge page, swiping back to the
                    // middle jumps on to the other edge, so onPageSelected for that edge selects
                    // the neighbouring schedule.
                    if(!isScrollLeft) {
                        threeGroup.setCurrentItem(0);
                        isScrollLeft=true;
                    }
                    else if(!isScrollRight) {
						threeGroup.setCurrentItem(2);
                        isScrollRight=true;
                    }

				}
				// Mirror of page 0: shows the next schedule in sLst, or asks for the next batch at
				// its end unless the shown team is the last, when isScrollLeft is false.
				if (position == 2) {
                    if(sLst!=null&&tagIndex<sLst.size()-1) {
                        tagIndex++;
                        currentIndex = Integer.parseInt(sLst.get(tagIndex).getTeamindex()) - 1;
                        if (currentIndex==teamCount-1) {
                            isScrollLeft = false;
                        }
						coType = sLst.get(tagIndex).getCoptype();
						if (Integer.parseInt(sLst.get(tagIndex).getTeamindex()) == AppConstant.inx) {
							isNowTeam = true;
						} else {
							isNowTeam = false;
						}
						Constant.type = sLst.get(tagIndex).getCoptype();
						routLst = new ArrayList<>();
						routLst = (ArrayList<RouteInfo>) sLst.get(tagIndex).getRoutes();
						route = sLst.get(tagIndex).getClinename();
						cstatus = sLst.get(tagIndex).getCstatus();
						SharedPreferenceUtil.getInstance(mContext).insertStringData("uteamid", sLst.get(tagIndex).getUuid());
						handler.sendEmptyMessageDelayed(4, 300);
                        isScrollRight = true;
                    }
					else if(isScrollLeft) {
						type=2;
						httpGetHomeInfo();
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

				// An offset of 0 means the swipe has settled. The pager then jumps silently back
				// to the middle so it can loop, except at an edge that marks the first or last
				// team.
				if (positionOffset == 0) {
					if (position == 0&&isScrollRight) {
						threeGroup.setCurrentItem(mViews.length - 2, false);
					} else if (position == mViews.length - 1&&isScrollLeft) {
						threeGroup.setCurrentItem(1, false);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Starts on the middle page so that both directions can be swiped.
		threeGroup.setCurrentItem(1);

		message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndexActivity.this, MessageListActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Message 1 to 3 ends the refresh animation of the matching list, 4 reloads flower and weather
	 * for the selected team, and 5 and 6 request the previous or next batch.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mListView.onRefreshComplete();
			} else if (msg.what == 2) {
				mListView1.onRefreshComplete();
			} else if (msg.what == 3) {
				mListView2.onRefreshComplete();
			} else if (msg.what == 4) {
				httpGetFlowerAndWeather();
			} else if (msg.what == 5) {
				type=1;
				httpGetHomeInfo();
			} else if (msg.what == 6) {

                type=2;
				httpGetHomeInfo();
			}

		}
	};

	/**
	 * Builds the URL from type and the stored uteamid. On success it replaces sLst, picks tagIndex
	 * and pins the pager at the first or last team. For type 0 the server's currentIndex is stored
	 * one-based: "2" becomes inx 3, which matches the schedule with teamindex "3". For type 1 the
	 * schedule with teamindex equal to the old currentIndex is taken: currentIndex 5 picks
	 * teamindex 5, the previous team. Type 2 picks teamindex currentIndex + 2, the next team, and
	 * type 3 keeps index 0. teamCount is read only on type 0.
	 */
	private void httpGetHomeInfo() {
		showLoading2("加载中");
		RequestParams params = new RequestParams();
		String url = null;
        if(type==1)
            url = "https://www.guide-server.example/app/home?teamid=" + SharedPreferenceUtil.getInstance(mContext).getStringValue("uteamid", "") + "&flag=left";
        if(type==2)
            url = "https://www.guide-server.example/app/home?teamid=" + SharedPreferenceUtil.getInstance(mContext).getStringValue("uteamid", "") + "&flag=right";
        if(type==0)
            url = "https://www.guide-server.example/app/home";
		if(type==3)
			url = "https://www.guide-server.example/app/home?teamid=" + SharedPreferenceUtil.getInstance(mContext).getStringValue("uteamid", "") + "&flag=center";

		Xutils.loadData(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
                isFromCookiesOvertime=false;
				dismissProgressDialog();
                Log.v(TAG, "获取首页信息。。。。。。。。。");
				Log.v(TAG, "onSuccess  " + responseInfo.result);
				String returnstr = responseInfo.result;

				try {
					JSONObject mJson = new JSONObject(returnstr);
					String result = mJson.getString("result");
					if (result.equalsIgnoreCase("success")) {
                        isFromCookiesOvertime=false;
				       dismissProgressDialog();
                        if(type==0) {
                            String nowIndex = mJson.getString("currentIndex");
                            if (StringUtils.isEmpty(nowIndex))
                                AppConstant.inx = 0;
                            else
                                AppConstant.inx = Integer.parseInt(nowIndex)+1;
                        }
						String data = mJson.getString("schedules");
						if (!StringUtils.isEmpty(data)) {
							ArrayList<ScheduleInfo> sLstTemp = (ArrayList<ScheduleInfo>) JSONArray.parseArray(data, ScheduleInfo.class);
							if (sLstTemp!=null&&sLstTemp.size()>0) {
                                isScrollLeft=true;
                                isScrollRight=true;
                                sLst = sLstTemp;
                                tagIndex = 0;
								// The touring team is picked again from every new batch, so
								// location handling follows whichever schedules are loaded.
								setupTouringTeam();
                                if(type==0) {
                                    for (int i = 0; i < sLst.size(); i++) {
                                        if (Integer.parseInt(sLst.get(i).getTeamindex()) == AppConstant.inx) {
                                            tagIndex = i;
                                        }
                                    }
                                    teamCount = Integer.parseInt(mJson.getString("teamCount"));
                                }
                                if(type==1) {
                                    for (int i = 0; i < sLst.size(); i++) {
                                        if (Integer.parseInt(sLst.get(i).getTeamindex()) - 1 == currentIndex - 1) {
                                            tagIndex = i;
                                        }
                                    }
                                }
                                if(type==2) {
                                    for (int i = 0; i < sLst.size(); i++) {
                                        if (Integer.parseInt(sLst.get(i).getTeamindex()) - 1 == currentIndex + 1) {
                                            tagIndex = i;
                                        }
                                    }
                                }
								currentIndex = Integer.parseInt(sLst.get(tagIndex).getTeamindex()) - 1;
                                SharedPreferenceUtil.getInstance(mContext).insertStringData("uteamid", sLst.get(tagIndex).getUuid());
                                if (currentIndex==0) {
                                    isScrollRight = false;
                                    threeGroup.setCurrentItem(0);
                                }
                                if (currentIndex==teamCount-1) {
                                    isScrollLeft = false;
                                    threeGroup.setCurrentItem(2);
                                }
                                if(teamCount==1)
                                    threeGroup.setScrollble(false);
								coType = sLst.get(tagIndex).getCoptype();
								if (Integer.parseInt(sLst.get(tagIndex).getTeamindex()) == AppConstant.inx) {
									isNowTeam = true;
								} else {
									isNowTeam = false;
								}
								Constant.type = sLst.get(tagIndex).getCoptype();
								routLst = new ArrayList<>();
								routLst = (ArrayList<RouteInfo>) sLst.get(tagIndex).getRoutes();
								route = sLst.get(tagIndex).getClinename();
								cstatus = sLst.get(tagIndex).getCstatus();
								httpGetFlowerAndWeather();
							}
						}

					} else {
						String err = mJson.getString("error");
						final ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
						// The error code goes to doCookiesRefresh, whose success callback marks
						// the retry and repeats this request with the same type.
						doCookiesRefresh(error.getCode(), null,
								new Xutils.CookiesRequestCallback() {
									@Override
									public void success() {
                                        isFromCookiesOvertime=true;
										httpGetHomeInfo();
									}
								});
						// For this error code the screen does not wait for a retry: it locks the
						// pager and gives all three lists an empty RouteAdapter with a header
						// built from local user data and the current date.
						if ("10019".equals(error.getCode())) {
							threeGroup.setScrollble(false);
							routLst = new ArrayList<>();
							weather = new Weather();
							weather.setWeather("暂无天气");
							head = new HeadInfo();
							head.setWeather(weather);
							head.setFlower("0");
							head.setName(UserUtil.getCname(mContext));
							head.setCavatar(UserUtil.getCavatar(mContext));
							final Date dt = new Date();
							final SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
							final SimpleDateFormat dateFm = new SimpleDateFormat("EEEE");
							head.setDate(df.format(dt));
							head.setDay(dateFm.format(dt));
							mAdapter = new RouteAdapter(IndexActivity.this, routLst, head, "", "", false);
							mListView.setAdapter(mAdapter);
							mListView1.setAdapter(mAdapter);
							mListView2.setAdapter(mAdapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgressDialog();
				Log.v(TAG, "获取首页信息。。。。。。。。。");
				Log.v(TAG, "onFailure  " + arg1);
				ToastUtils.showToast(mContext, "获取失败");
			}
		});
	}

	/**
	 * Falls back to a fixed city name when no location city is stored, otherwise sends the stored
	 * district. A success result sets flower and weather, keeping an empty Weather when none is
	 * returned, and then rebuilds the list; an error code goes through doCookiesRefresh, which may
	 * repeat this request.
	 */
	private void httpGetFlowerAndWeather() {
		final RequestParams params = new RequestParams();
		String furl = null;
		String city = "";
		if (StringUtils.isEmpty(UserUtil.getLocationCity(mContext))) {
			city = "上海市";
		} else {
			city = UserUtil.getLocationDistrict(mContext);
		}
		furl = "https://www.guide-server.example/app/flowerAndWeather?teamid=" + SharedPreferenceUtil.getInstance(mContext).getStringValue("uteamid", "") + "&city=" + city;

		Xutils.loadData(HttpRequest.HttpMethod.GET, furl, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.v(TAG, "获取鲜花和天气信息。。。。。。。。。");
				Log.v(TAG, "onSuccess  " + responseInfo.result);
				String returnstr = responseInfo.result;
				try {
					JSONObject mJson = new JSONObject(returnstr);
					if (mJson.getString("result").equalsIgnoreCase("success")) {
						String data = mJson.getString("weather");
						flower = mJson.getString("flowernum");
						weather = new Weather();
						if (!StringUtils.isEmpty(data)) {
							weather = JSON.parseObject(data, Weather.class);
						}
						initListView();
					} else {
						String err = mJson.getString("error");
						final ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
						doCookiesRefresh(error.getCode(), null,
								new Xutils.CookiesRequestCallback() {
									@Override
									public void success() {
										httpGetFlowerAndWeather();
									}
								});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.v(TAG, "获取鲜花和天气信息。。。。。。。。。");
				Log.v(TAG, "onFailure  " + arg1);
			}
		});

	}

	/**
	 * Rebuilds the header from the latest weather, flower count and user data. isNowTeam is
	 * recomputed from the schedule dates here: true only when the current time lies between the
	 * parsed begin and end dates. All three pages share one adapter. When the schedule has no
	 * routes, the existing adapters are left in place.
	 */
	private void initListView() {
		SharedPreferenceUtil.getInstance(this).insertStringData("uteamid", sLst.get(tagIndex).getUuid());
		head = new HeadInfo();
		head.setWeather(weather);
		head.setFlower(flower);
		head.setName(UserUtil.getCname(mContext));
		head.setCavatar(UserUtil.getCavatar(mContext));
		final Date dt = new Date();
		final SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		final SimpleDateFormat dateFm = new SimpleDateFormat("EEEE");
		head.setDate(df.format(dt));
		head.setDay(dateFm.format(dt));
		isNowTeam = true;
		long current = System.currentTimeMillis();
		ScheduleInfo info = sLst.get(tagIndex);
		long time = 0;
		try {
			time = Utility.getTimestamp(info.getDbgndate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (time == 0 || current < time) {
			isNowTeam = false;
		}
		try {
			time = Utility.getTimestamp(info.getDenddate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (current > time) {
			isNowTeam = false;
		}
		if (routLst != null && routLst.size() > 0) {
			if (coType.equals("国内接待")) {
				mAdapterInChina = new RouteInChinaAdapter(this, routLst, head, route, cstatus, isNowTeam);
				mListView.setAdapter(mAdapterInChina);
				mListView1.setAdapter(mAdapterInChina);
				mListView2.setAdapter(mAdapterInChina);

			} else {
				Log.d("=======================", "size:" + routLst.size());
				mAdapter = new RouteAdapter(this, routLst, head, route, cstatus, isNowTeam);
				mListView.setAdapter(mAdapter);
				mListView1.setAdapter(mAdapter);
				mListView2.setAdapter(mAdapter);
			}
		}
	}

	/**
	 * Static, so the double-back state is shared across instances of this screen.
	 */
	private static Boolean isExit = false;
	private static Timer tExit = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isback = false;
		// The first back press arms exit and shows a hint, and a timer disarms it after 2000 ms. A
		// second press within that time finishes this screen and calls
		// CloseActivityClass.exitClient. Any other key returns false so it is handled as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtils.iCommon("=====================确然退出吗");
			if (isExit == false) {
				isExit = true; // 准备退出
				if (tExit != null) {
					tExit.cancel(); // 将原任务从队列中移除
				}
				tExit = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						isExit = false; // 取消退出
					}
				};
				ToastUtils.showToastInThread(mContext, "再按一次退出程序");
				tExit.schedule(task, 2000);
			} else {
				finish();
				CloseActivityClass.exitClient(this);
			}
			isback = true;
		}
		return isback;
	}
}
