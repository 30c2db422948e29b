/*
 * Shows a tour guide's footprints as a list of day groups, each holding that day's stops with
 * their times, place name and stay length. initdata first reads completed stops cached on the
 * device into checkoutList, then requests the team's check-in list from the server. On a
 * successful answer, the server's day groups and then the cached stops, grouped by date, are
 * written into allCheckinListBean, which Adapter renders. Pull-to-refresh and a return from
 * AddFootPrintActivity both reload. When a request comes back with an error, a cookie refresh runs
 * and, if it succeeds, the same request is sent again.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.CheckinGuide;
import com.jalsatro.guide.entity.CheckinListBean;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.GuideTrack;
import com.jalsatro.guide.utils.BaseUtils;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.UserUtil;
import com.jalsatro.guide.utils.Utility;
import com.jalsatro.guide.utils.XListViewUtil;
import com.jalsatro.guide.utils.Xutils;
import com.jalsatro.guide.view.XListView;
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

public class FootPrintListActivity extends BaseActivity{

	/**
	 * Log tag shared by both loaders.
	 */
	String TAG="FootPrintListActivity";
	ImageView back;
	XListView footlist_listview;
	RelativeLayout footlistnull_layout;
	/**
	 * findviewbyid reads the isunderwayRoute extra from this field, so it must be set before that
	 * method runs.
	 */
	Intent intent;
	
	/**
	 * Day groups that Adapter draws. loadcheckin empties it and fills it with server groups, then
	 * addLocalRoute appends the cached ones, so both writers must run in that order on one pass.
	 */
	List<CheckinListBean> allCheckinListBean=new ArrayList<CheckinListBean>();
	Adapter adapter=new Adapter();
	
	/**
	 * Track rows filled by loadguji; this adapter is built here but is not attached to the list in
	 * findviewbyid.
	 */
	AdapterGuideTrack adapterGuideTrack=new AdapterGuideTrack();
	List<GuideTrack> allGuideTrack=new ArrayList<GuideTrack>();
	
	
	ImageView act_footprintlist_footprinting;
	ImageView act_footprintlist_guidetrack;

	/**
	 * Used both as the request code for AddFootPrintActivity and as the result code
	 * onActivityResult expects back.
	 */
	public static int AddFootPrintSuccess=100;

	/**
	 * Cached stops parsed by loadRoute and later grouped by addLocalRoute.
	 */
	private List<CheckinGuide> checkoutList = new ArrayList<CheckinGuide>();
	/**
	 * Delimiter between stored stop records; loadRoute splits with it, so it has to be set before
	 * any load runs.
	 */
	private String separator = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched before initview() so the separator is ready before any data load.
		separator = StringUtils.getSeparator();
		setContentView(R.layout.act_footprintlist);
		intent = getIntent();
		initview();
	}
	@Override
	public void onResume() {
		// Page statistics start and end use the same label; onPause closes what onResume opens.
		StatService.onPageStart(mContext, "足迹列表");
		super.onResume();
	}

	@Override
	public void onPause() {
		StatService.onPageEnd(mContext, "足迹列表");
		super.onPause();
	}
	@Override
	public void initdata() {
		// loadRoute must fill checkoutList before loadcheckin's success path calls addLocalRoute,
		// which reads it.
		loadRoute();
		loadcheckin();

	}

	private void loadRoute(){
		// Cleared first so a reload after adding a footprint does not keep stale or duplicate
		// stops.
		checkoutList.clear();
		String spots = UserUtil.getCheckinTouringSpots(this);

		if (!TextUtils.isEmpty(spots)){
			// Each piece is one JSON object for a single stop; empty pieces, such as the one after
			// a trailing separator, are skipped.
			String[] array = spots.split(separator);
			for (int i=0; i<array.length; i++){
				if (!TextUtils.isEmpty(array[i])){
					CheckinGuide checkinGuide = null;
					try {
						JSONObject jsonObject = new JSONObject(array[i]);
						// A piece that is not valid JSON leaves checkinGuide null and is dropped
						// below instead of stopping the loop.
						checkinGuide = CheckinGuide.fromJSON(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only stops with a stay time are kept, so stops without one never reach the
					// list.
					if (checkinGuide != null && !TextUtils.isEmpty(checkinGuide.getStaytime())){
						checkoutList.add(checkinGuide);
					}
				}
			}
		}
	}

	/**
	 * 使用本地缓存的签到数据，按日期分组后添加到allCheckinListBean
	 */
	private void addLocalRoute(){
		// Distinct dates in first-seen order; a date is the begin time reduced by long2DateString
		// with a null pattern. Nothing is cleared here, so the caller must empty
		// allCheckinListBean first. Cached stops land in their own groups even when a server group
		// already has the same date.
		List<String> dateTime = new ArrayList<String>();
		for (CheckinGuide c:checkoutList){

			if (dateTime.size() >0){
				long begintime = Utility.parseDatetime(c.getBegintime());
				String date = Utility.long2DateString(begintime, null);
				boolean flag = false;
				for (String d:dateTime){
					if(d.equals(date)){
						flag = true;
						break;
					}
				}
				if (!flag){
					dateTime.add(date); //添加时间列表
				}
			}else{
				long begintime = Utility.parseDatetime(c.getBegintime());
				String date = Utility.long2DateString(begintime, null);
				dateTime.add(date); //添加时间列表
			}
		}

		// Second pass: for each date, scan every cached stop again. Stops A and B beginning on day
		// X and C on day Y give two groups, X holding A and B, then Y holding C.
		for (String d:dateTime){
			List<CheckinGuide> checkinGuide = new ArrayList<CheckinGuide>();
			for (CheckinGuide c:checkoutList){
				long begintime = Utility.parseDatetime(c.getBegintime());
				String date = Utility.long2DateString(begintime, null);
				if (d.equals(date)){
					checkinGuide.add(c);
				}
			}
			CheckinListBean checkinListBean = new CheckinListBean(d, checkinGuide);
			allCheckinListBean.add(checkinListBean);
		}
	}

	/**
	 * Set to true just before a retry that follows a cookie refresh and reset to false on every
	 * successful answer.
	 */
	boolean isFromCookiesOvertime=false;
	//行迹签到列表
	void loadcheckin(){
		// Loads the team's day groups from the server; the team id comes from shared preferences
		// and is an empty string when none is stored.
		Log.v(TAG,"loadcheckin");
		// Without a network only a toast is shown and the refresh indicator is not ended.
		if(!BaseUtils.isNetWork(getApplicationContext())){
			ToastUtils.showToast(this, "请检查您的网络");
		}else{

			showLoading2("正在加载");
			String teamid=SharedPreferenceUtil.getInstance(FootPrintListActivity.this).getStringValue("uteamid", "");
			RequestParams requestParams=new RequestParams();

			String murl="http://www.guide-app.example/app/checkinList?teamid="+teamid;
			Log.v(TAG,"url  "+murl);
			Log.v(TAG,"teamid  "+teamid);
			Xutils.loadData(HttpRequest.HttpMethod.GET, murl, requestParams, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					// Every answer closes the loading dialog, a retry's after a cookie refresh too,
					// whatever it holds.
					isFromCookiesOvertime=false;
					dismissProgressDialog();
					String returnstr=result.result;
					Log.v(TAG,"onSuccess  "+returnstr);
					// An empty body counts as a failure and only ends the pull-to-refresh state.
					if(TextUtils.isEmpty(returnstr)){
						ToastUtils.showToast(FootPrintListActivity.this, "加载失败");
						XListViewUtil.endload(footlist_listview);
					}else{
						try {
							JSONObject returnjson=new JSONObject(returnstr);
							String chekresult=returnjson.getString("result");
							if(chekresult.equalsIgnoreCase("success")){
								isFromCookiesOvertime=false;
								dismissProgressDialog();
								
								JSONArray checkinlist=returnjson.getJSONArray("checkinlist");
								
								footlistnull_layout.setVisibility(View.GONE);
								footlist_listview.setVisibility(View.VISIBLE);
								// Empties the list, so each successful load rebuilds it from
								// scratch instead of appending to old groups.
								allCheckinListBean.removeAll(allCheckinListBean);
								if(checkinlist.length()>0){
									
									for(int i=0;i<checkinlist.length();i++){
										JSONObject jsonobj=checkinlist.getJSONObject(i);
										
										String checkindate=jsonobj.getString("checkindate");
										
										JSONArray checkinguide=jsonobj.getJSONArray("checkinguide");
										
										
										// Created per day, so the supplier dedup below only
										// applies within one day's group.
										List<String> supplyIds = new ArrayList<String>();
										List<CheckinGuide> allcheckinguide=new ArrayList<CheckinGuide>();
										for(int j=0;j<checkinguide.length();j++){
											JSONObject checkinguideobj=checkinguide.getJSONObject(j);
											String uteamid=checkinguideobj.getString("uteamid");
											String longitude=checkinguideobj.getString("longitude");
											String latitude=checkinguideobj.getString("latitude");
											String cdetailplace=checkinguideobj.getString("cdetailplace");
											String usupplierid="";
											// A JSON null for the supplier id is caught by text
											// match and kept as an empty string, so it is not read
											// as a real id.
											if(!checkinguideobj.toString().contains("usupplierid\":null")){
												usupplierid=checkinguideobj.getString("usupplierid");
											}
											String suppliertype="";
											if(!checkinguideobj.toString().contains("suppliertype\":null")){
												suppliertype=checkinguideobj.getString("suppliertype");
											}
											String suppliername=checkinguideobj.getString("suppliername");
											String begintime=checkinguideobj.getString("begintime");
											String endtime=checkinguideobj.getString("endtime");
											String staytime=checkinguideobj.getString("staytime");
											String createtime=checkinguideobj.getString("createtime");
											
											CheckinGuide guild=new CheckinGuide(uteamid, longitude, latitude, cdetailplace, usupplierid, suppliertype, suppliername, begintime, endtime, staytime, createtime);
											// 同一供应商只保留第一条签到
											if (!TextUtils.isEmpty(usupplierid)){
												// The first check-in per supplier id wins; later
												// ones that day are skipped. Entries with an empty
												// id are never deduplicated.
												if (supplyIds.contains(usupplierid)){
													continue;
												}
												supplyIds.add(usupplierid);
											}
											allcheckinguide.add(guild);
										}

										CheckinListBean checkinListBean=new CheckinListBean(checkindate, allcheckinguide);
										allCheckinListBean.add(checkinListBean);
									}
									// Fires only when the server sent groups; the later notify
									// also covers groups added from the cache.
									adapter.notifyDataSetChanged();
								}
								
								
								/**** add local srtart *****/
								addLocalRoute();
								/**** add local end *****/
								
								if(allCheckinListBean.size()>0){
									adapter.notifyDataSetChanged();
								}else{
									footlistnull_layout.setVisibility(View.VISIBLE);
									footlist_listview.setVisibility(View.GONE);
								}
								XListViewUtil.endload(footlist_listview);
							}else{
								// The error object is mapped to ErrorInfo, and its code decides
								// through doCookiesRefresh whether the request is retried.
								String err=returnjson.getString("error");
								ErrorInfo info = JSON.parseObject(err, ErrorInfo.class); 
								doCookiesRefresh(info.getCode(), new Xutils.CookiesRequestCallback() {
									
									@Override
									public void success() {
										isFromCookiesOvertime=true;
										// Re-runs the whole request, including the network check
										// and the loading dialog.
										loadcheckin();  
									}
								}, new Xutils.RequestFail() {
									
									@Override
									public void fail() {
										// A failed refresh shows the empty view even if older
										// groups were on screen.
										footlistnull_layout.setVisibility(View.VISIBLE);
										footlist_listview.setVisibility(View.GONE); 
										ToastUtils.showToast(FootPrintListActivity.this, "加载失败");
										XListViewUtil.endload(footlist_listview); 
									}
								});
							}
						} catch (JSONException e) {
							ToastUtils.showToast(FootPrintListActivity.this, "加载失败");
							XListViewUtil.endload(footlist_listview);
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					dismissProgressDialog();
					ToastUtils.showToast(FootPrintListActivity.this, "加载失败");
					XListViewUtil.endload(footlist_listview);
				}
			});
		}
	}


	
	/**
	 * Loads the guide's track points from a second endpoint into allGuideTrack, with the same
	 * network check and cookie-refresh retry as loadcheckin.
	 */
	void loadguji(){
		if(!BaseUtils.isNetWork(getApplicationContext())){
			ToastUtils.showToast(this, "请检查您的网络");
		}else{
		
			showLoading2("正在加载");
			String teamid=SharedPreferenceUtil.getInstance(FootPrintListActivity.this).getStringValue("uteamid", "");
			RequestParams requestParams=new RequestParams();
		
			String murl="http://www.guide-app.example/app/trackList?teamid="+teamid;
			Log.v(TAG,"url  "+murl);
			Log.v(TAG,"teamid  "+teamid);
			Xutils.loadData(HttpRequest.HttpMethod.GET, murl, requestParams, new RequestCallBack<String>() {
			
				@Override
				public void onSuccess(ResponseInfo<String> result) {
					isFromCookiesOvertime=false;
					dismissProgressDialog();
					String returnstr=result.result;
					Log.v(TAG,"onSuccess  "+returnstr);
					if(TextUtils.isEmpty(returnstr)){
						ToastUtils.showToast(FootPrintListActivity.this, "加载失败");
					}else{
						try {
							JSONObject returnjson=new JSONObject(returnstr);
							String chekresult=returnjson.getString("result");
							if(chekresult.equalsIgnoreCase("success")){
								isFromCookiesOvertime=false;
								dismissProgressDialog();
								
								// Points are appended; allGuideTrack is not emptied here, so
								// calling this again adds the same points once more.
								JSONArray guidetrack=returnjson.getJSONArray("guidetrack");
								
								if(guidetrack.length()!=0){
									footlistnull_layout.setVisibility(View.GONE);
									footlist_listview.setVisibility(View.VISIBLE);
									
									for(int i=0;i<guidetrack.length();i++){
										JSONObject jsonobj=guidetrack.getJSONObject(i);
										
										String uteamid=jsonobj.getString("uteamid");
										String longitude=jsonobj.getString("longitude");
										String latitude=jsonobj.getString("latitude");
										String businessname="";
										// Same null handling as the supplier fields: a JSON null
										// business name stays an empty string.
										if(!jsonobj.toString().contains("businessname\":null")){
											businessname=jsonobj.getString("businessname");
										}
										uteamid=jsonobj.getString("uteamid");
										String detailplace=jsonobj.getString("detailplace");
										String createtime=jsonobj.getString("createtime");
										
										GuideTrack guideTrack=new GuideTrack(uteamid, longitude, latitude, businessname, detailplace, createtime);
										
										allGuideTrack.add(guideTrack);
									}
									adapterGuideTrack.notifyDataSetChanged();
								}else{
									footlistnull_layout.setVisibility(View.VISIBLE);
									footlist_listview.setVisibility(View.GONE);
								}
								XListViewUtil.endload(footlist_listview);
							}else{
								String err=returnjson.getString("error");
								ErrorInfo info = JSON.parseObject(err, ErrorInfo.class); 
								doCookiesRefresh(info.getCode(), new Xutils.CookiesRequestCallback() {
									
									@Override
									public void success() {
										isFromCookiesOvertime=true;
										loadguji();  
									}
								}, new Xutils.RequestFail() {
									
									@Override
									public void fail() {
										ToastUtils.showToast(FootPrintListActivity.this, "加载失败");
										XListViewUtil.endload(footlist_listview); 
									}
								});
							}
						} catch (JSONException e) {
							ToastUtils.showToast(FootPrintListActivity.this, "加载失败");
							XListViewUtil.endload(footlist_listview);
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					dismissProgressDialog();
					ToastUtils.showToast(FootPrintListActivity.this, "加载失败");
					XListViewUtil.endload(footlist_listview);
				}
			});
		}
	}

	@Override
	public void findviewbyid() {
		back=(ImageView)findViewById(R.id.back);
		footlist_listview=(XListView)findViewById(R.id.footlist_listview);
		footlistnull_layout=(RelativeLayout)findViewById(R.id.footlistnull_layout);
	
		// Only pull-down refresh is on; onLoadMore is left empty because loading more is turned
		// off.
		footlist_listview.setPullLoadEnable(false);
		footlist_listview.setPullRefreshEnable(true);
	
		footlist_listview.setAdapter(adapter);
	
		footlist_listview.setXListViewListener(new XListView.IXListViewListener() {
		
			@Override
			public void onRefresh() {
				// Refresh fetches from the server only; the cached stops in checkoutList are not
				// re-read here.
				loadcheckin();
			}
		
			@Override
			public void onLoadMore() {
			}
		});
		act_footprintlist_footprinting=(ImageView)findViewById(R.id.act_footprintlist_footprinting);
		act_footprintlist_guidetrack=(ImageView)findViewById(R.id.act_footprintlist_guidetrack);
		
		boolean isunderwayRoute=intent.getBooleanExtra("isunderwayRoute", false);
		// The add-footprint button is shown only when the caller passes isunderwayRoute as true.
		if(!isunderwayRoute){
			act_footprintlist_footprinting.setVisibility(View.GONE);
		}
	}

	@Override
	public void initLisener() {
		back.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
		act_footprintlist_footprinting.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
			
				Intent intent=new Intent();
				intent.setClass(FootPrintListActivity.this, AddFootPrintActivity.class);
				// Started for a result so a successful add can trigger a reload in
				// onActivityResult.
				startActivityForResult(intent, AddFootPrintSuccess);
			}
		});
	
		act_footprintlist_guidetrack.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
			
				Intent intent=new Intent();
				intent.setClass(FootPrintListActivity.this, GuideTrackShowMapActivity2.class);
				startActivity(intent);
			}
		});
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must equal 100; any other result, including a cancel, leaves the list
		// unchanged.
		if(requestCode==AddFootPrintSuccess && resultCode==AddFootPrintSuccess){
			// Runs both loaders again so the cached route and the server list are both re-read.
			initdata();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	public void onClick(View v) {

	}

	/**
	 * Draws one row per day group, with a date header and a nested row for each stop.
	 */
	class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return allCheckinListBean.size();
		}

		@Override
		public Object getItem(int arg0) {
			return allCheckinListBean.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup arg2) {
			
			ViewHolder viewHolder;
			// Inflates the row once and keeps its views in a ViewHolder tag so recycled rows skip
			// findViewById.
			if(convertview==null){
				viewHolder=new ViewHolder();
				
				convertview=LayoutInflater.from(FootPrintListActivity.this).inflate(R.layout.item_footprint, null);
				viewHolder.item_footprint_time=(TextView)convertview.findViewById(R.id.item_footprint_time);
				viewHolder.item_footprint_detaillayout=(LinearLayout)convertview.findViewById(R.id.item_footprint_detaillayout);
				
				convertview.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertview.getTag(); 
			}
			
			CheckinListBean checkinListBean=allCheckinListBean.get(position);
			
			viewHolder.item_footprint_time.setText(checkinListBean.getCheckindate());
			
			List<CheckinGuide> allcheckinguide=checkinListBean.getCheckinguide();
			// A recycled row still holds the previous day's stop views, so they are removed before
			// the new ones are added.
			viewHolder.item_footprint_detaillayout.removeAllViews();
			for(int i=0;i<allcheckinguide.size();i++){
				// Detail views are inflated fresh for every stop on each bind, so the cost grows
				// with the number of stops in the group.
				View inflate=LayoutInflater.from(FootPrintListActivity.this).inflate(R.layout.item_footprint_detailitem, null);
				TextView item_footprint_detailitem_time1=(TextView)inflate.findViewById(R.id.item_footprint_detailitem_time1);
				TextView item_footprint_detailitem_time2=(TextView)inflate.findViewById(R.id.item_footprint_detailitem_time2);
				TextView item_footprint_detailitem_name=(TextView)inflate.findViewById(R.id.item_footprint_detailitem_name);
				TextView item_footprint_detailitem_staytime=(TextView)inflate.findViewById(R.id.item_footprint_detailitem_staytime);
				
				final CheckinGuide guide=allcheckinguide.get(i);
				// Expects a "date time" string and keeps the first five characters of the time
				// part, so "… 09:30:00" shows as "09:30". A value with no space or a short time
				// part throws here.
				String begintime=guide.getBegintime().split(" ")[1].substring(0, 5);
				String endtime=guide.getEndtime().split(" ")[1].substring(0, 5);
				// The end time goes in the first slot and the begin time in the second.
				item_footprint_detailitem_time1.setText(endtime);
				item_footprint_detailitem_time2.setText(begintime);
				item_footprint_detailitem_name.setText(guide.getSuppliername());
				// Stay time is shown with a minutes suffix added on.
				item_footprint_detailitem_staytime.setText(guide.getStaytime()+"分钟");
				
				// guide is final so the click listener can hand this stop's name and coordinates
				// to the map screen.
				inflate.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						Intent intent=new Intent();
						intent.setClass(FootPrintListActivity.this, FootPrintShowMapActivity.class);
						intent.putExtra("title", guide.getSuppliername());
						intent.putExtra("latitude", guide.getLatitude());
						intent.putExtra("longitude", guide.getLongitude());
						startActivity(intent);
					}
				});
				
				viewHolder.item_footprint_detaillayout.addView(inflate);
			}
			
			return convertview;
		}

		class ViewHolder{
			TextView item_footprint_time;
			LinearLayout item_footprint_detaillayout;
		}
	}
	/**
	 * Uses the same row layout as Adapter for track points from allGuideTrack.
	 */
	class AdapterGuideTrack extends BaseAdapter{

		@Override
		public int getCount() {
			return allGuideTrack.size();
		}

		@Override
		public Object getItem(int arg0) {
			return allGuideTrack.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0.
			return 0l;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup arg2) {
			
			ViewHolder viewHolder;
			// Reuses a recycled row through its ViewHolder tag, as Adapter does.
			if(convertview==null){
				viewHolder=new ViewHolder();
				
				convertview=LayoutInflater.from(FootPrintListActivity.this).inflate(R.layout.item_footprint, null);
				viewHolder.item_footprint_time=(TextView)convertview.findViewById(R.id.item_footprint_time);
				viewHolder.item_footprint_detaillayout=(LinearLayout)convertview.findViewById(R.id.item_footprint_detaillayout);
				
				convertview.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertview.getTag();
			}
			
			// The point at this position is fetched, but no row fields are filled, so the view
			// comes back as inflated or as last bound.
			GuideTrack guideTrack=allGuideTrack.get(position);
			return convertview;
		}
		class ViewHolder{
			TextView item_footprint_time;
			LinearLayout item_footprint_detaillayout;
		}
	}
}
