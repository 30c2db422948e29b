/*
 * Shows a day-by-day trip schedule in three pull-to-refresh lists inside a ViewPager that always
 * snaps back to its middle page, so each swipe steps to the previous or next day. Data arrives
 * through two chained POST requests. The home request fills the schedule list, then the
 * flower-and-weather request fills the header data and builds the list adapter. The fields sLst,
 * tagIndex, routLst, route and coType are shared state: every day change rewrites the last three
 * from sLst.get(tagIndex) and then calls initListView. Pulling down any list opens
 * CanlendaActivity, and 100 ms later the handler ends that list's refresh animation.
 */
package com.jalsatro.guide.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jalsatro.guide.R;
import com.jalsatro.guide.activity.CanlendaActivity;
import com.jalsatro.guide.adapter.CirculatePagerAdapter;
import com.jalsatro.guide.adapter.RouteAdapter;
import com.jalsatro.guide.adapter.RouteInChinaAdapter;
import com.jalsatro.guide.application.BaseFragment;
import com.jalsatro.guide.entity.HeadInfo;
import com.jalsatro.guide.entity.RouteInfo;
import com.jalsatro.guide.entity.ScheduleInfo;
import com.jalsatro.guide.entity.Weather;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.Xutils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentIndex extends BaseFragment
{
	String TAG = "FragmentIndex";
	private View view;
	private View view1, view2, view3;
	private PullToRefreshListView mListView;
	private PullToRefreshListView mListView1;
	private PullToRefreshListView mListView2;
	private RouteInChinaAdapter mAdapterInChina;
	private RouteAdapter mAdapter;
	Activity activity;
	private String route;
	/**
	 * Index into sLst of the schedule on screen; it is reset to 0 on each successful home load and
	 * clamped to the list bounds on each swipe.
	 */
	private int tagIndex = 0;//第几天
	/**
	 * Type of the current schedule; initListView compares it with a fixed value to choose
	 * RouteInChinaAdapter or RouteAdapter.
	 */
	private String coType;

	private ArrayList<ScheduleInfo> sLst;
	private ArrayList<RouteInfo> routLst;
	private Weather weather;
	private HeadInfo head;
	private String flower;
	/**
	 * The three pager pages in order; index 1 is the resting page, while 0 and 2 only serve as
	 * swipe targets.
	 */
	private View[] mViews;
	public void onCreate(Bundle savedInstanceState)
	{
		// Kept for building intents and adapters in callbacks that run after onCreate.
		activity = getActivity();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The three pull_listview copies become the pager pages. They must be inflated before
		// findviewbyid, which looks up one list in each of them and the pager in view.
		view = inflater.inflate(R.layout.fra_index, null);
		view1 = inflater.inflate(R.layout.pull_listview, null);
		view2 = inflater.inflate(R.layout.pull_listview, null);
		view3 = inflater.inflate(R.layout.pull_listview, null);
		initview();
		return view;
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void initdata()
	{
		// Type 0 sends no teamid or flag body parameters.
		httpGetHomeInfo(0);
	}

	

	

	@Override
	public void findviewbyid()
	{
		mListView = (PullToRefreshListView) view1.findViewById(R.id.pull_lv);
		mListView1 = (PullToRefreshListView) view2.findViewById(R.id.pull_lv);
		mListView2 = (PullToRefreshListView) view3.findViewById(R.id.pull_lv);
		threeGroup = (ViewPager) view.findViewById(R.id.threeGroup);
	}

	@Override
	public void initLisener()
	{
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				Intent intent = new Intent(activity, CanlendaActivity.class);
				startActivity(intent);
				// The what value 1 tells the handler which list to finish; the values 2 and 3
				// below do the same for the other pages.
				handler.sendEmptyMessageDelayed(1, 100);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{

			}
		});
		mListView1.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				Intent intent = new Intent(activity, CanlendaActivity.class);
				startActivity(intent);
				handler.sendEmptyMessageDelayed(2, 100);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{

			}
		});
		mListView2.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				Intent intent = new Intent(activity, CanlendaActivity.class);
				startActivity(intent);
				handler.sendEmptyMessageDelayed(3, 100);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{

			}
		});
		mViews = new View[3];
		mViews[0] = view1;
		mViews[1] = view2;
		mViews[2] = view3;
		mCirculatePagerAdapter = new CirculatePagerAdapter(activity, mViews);

		threeGroup.setAdapter(mCirculatePagerAdapter);

		threeGroup.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int arg0)
			{
				// Page 0 is reached by swiping toward the previous day. With sLst holding 3
				// schedules and tagIndex 1, tagIndex becomes 0; from 0 it would go to -1 and be
				// clamped back to 0, which redraws the first day. With no schedules, a home
				// request of type 2 is sent instead.
				if (arg0 == 0)
				{
					// 跳转到前一天
					if (sLst != null && sLst.size() > 0 && tagIndex >= 0)
					{
						tagIndex = tagIndex - 1;
						if (tagIndex < 0)
						{
							tagIndex = 0;
						}
						coType = sLst.get(tagIndex).getCoptype();
						routLst = new ArrayList<RouteInfo>();
						routLst = (ArrayList<RouteInfo>) sLst.get(tagIndex).getRoutes();
						route = sLst.get(tagIndex).getClinename();
						initListView();
					} else {
						httpGetHomeInfo(2);
					}
				}
				// Page 2 means the next day. With 3 schedules and tagIndex 2, tagIndex goes to 3
				// and is clamped back to 2. With an empty sLst, size()-1 is -1, so the test fails
				// and a type 1 request is sent.
				if (arg0 == 2)
				{
					// 跳转到后一天
					if (sLst != null && tagIndex <= sLst.size()-1)
					{
						tagIndex = tagIndex + 1;
						if (tagIndex > sLst.size() - 1)
						{
							tagIndex = sLst.size() - 1;
						}
						coType = sLst.get(tagIndex).getCoptype();
						routLst = new ArrayList<RouteInfo>();
						routLst = (ArrayList<RouteInfo>) sLst.get(tagIndex).getRoutes();
						route = sLst.get(tagIndex).getClinename();
						initListView();
					} else {
						httpGetHomeInfo(1);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				// Once the scroll settles (offset 0) on an edge page, the pager jumps back to page
				// 1 without animation. From page 0 it goes to mViews.length - 2, which is 1 for
				// three pages; from page 2 it goes to 1. Because the pager always returns to the
				// middle, the next swipe in either direction selects an edge page again and fires
				// onPageSelected.
				if (arg1 == 0)
				{
					if (arg0 == 0)
					{
						// 移到倒数第二个
						threeGroup.setCurrentItem(mViews.length - 2, false);
					} else if (arg0 == mViews.length - 1)
					{
						threeGroup.setCurrentItem(1, false);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});
		// Starting on the middle page makes both swipe directions available.
		threeGroup.setCurrentItem(1);

	}
	
	
	/**
	 *  刷新listview
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// Each what value matches the list whose pull posted it; other values are ignored.
			switch (msg.what)
			{
			
				case 1:
					
					mListView.onRefreshComplete();
					
					break;
				case 2:
					
					mListView1.onRefreshComplete();
					break;
				case 3:
					
					mListView2.onRefreshComplete();
					break;
			}
		}
	};
	private ViewPager threeGroup;
	private CirculatePagerAdapter mCirculatePagerAdapter;
	/**
	 * 获取首页行程信息
	 */
	private void httpGetHomeInfo(int type) {
		// The loading indicator is dismissed in either failure callback or at the end of the
		// flower-and-weather success. A successful home request therefore leaves it visible until
		// the second request ends.
		showLoading2("加载中");
		RequestParams params = new RequestParams();
		
		// Types 1 and 2 send the team id plus a flag for the swipe direction; only the flag text
		// differs between them.
		if (type == 1) {
			params.addBodyParameter("teamid", "ed57a803-de85-4955-bac9-fbea2cf26e5b");
			params.addBodyParameter("flag", "左滑");
		}
		if (type == 2) {
			params.addBodyParameter("teamid", "ed57a803-de85-4955-bac9-fbea2cf26e5b");
			params.addBodyParameter("flag", "右滑");
		}
		Xutils.loadData(HttpRequest.HttpMethod.POST, "http://www.guide-service.example/app/home", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.v(TAG, "获取首页信息。。。。。。。。。");
				Log.v(TAG, "onSuccess  " + responseInfo.result);
				String returnstr = responseInfo.result;
				try
				{
					JSONObject mJson = new JSONObject(returnstr);
					
					String data = mJson.getString("schedules");
					// An empty schedules string keeps the previous sLst and day state. A non-empty
					// one replaces sLst and restarts at the first day.
					if(!StringUtils.isEmpty(data)) {
						sLst = new ArrayList<ScheduleInfo>();
						Log.v(TAG, "============ "+sLst.size());
						sLst = (ArrayList<ScheduleInfo>) JSONArray.parseArray(data, ScheduleInfo.class);
						if (sLst!=null && sLst.size()>0){
							tagIndex = 0;
							coType = sLst.get(0).getCoptype();
							routLst = new ArrayList<RouteInfo>();
							routLst = (ArrayList<RouteInfo>) sLst.get(0).getRoutes();
							route = sLst.get(0).getClinename();
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// This runs even after a JSONException, so the header data still loads;
				// initListView then uses whatever schedule state was set before.
				httpGetFlowerAndWeather();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				Log.v(TAG, "获取首页信息。。。。。。。。。");
				Log.v(TAG, "onFailure  " + msg);
			}
		});
		
	}
	/***
	 * 
	 *获取鲜花和天气信息
	 */
	private void httpGetFlowerAndWeather() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("teamid", "ed57a803-de85-4955-bac9-fbea2cf26e5b");
		params.addBodyParameter("city", "上海");
		Xutils.loadData(HttpRequest.HttpMethod.POST, "http://www.guide-service.example/app/flowerAndWeather", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.v(TAG, "获取鲜花和天气信息。。。。。。。。。");
						Log.v(TAG, "onSuccess  " + responseInfo.result);
						String returnstr = responseInfo.result;
						try {
							JSONObject mJson = new JSONObject(returnstr);

							String data = mJson.getString("weather");
							flower = mJson.getString("flowernum");

							weather = new Weather();
							// weather and flower feed the HeadInfo built in initListView. A
							// JSONException before initListView skips the redraw, but the dialog
							// still closes below.
							weather = com.alibaba.fastjson.JSON.parseObject(data, Weather.class);
						
							
							initListView();

						} catch (JSONException e) {
							e.printStackTrace();
						}

						dismissProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						Log.v(TAG, "获取鲜花和天气信息。。。。。。。。。");
						Log.v(TAG, "onFailure  " + msg);
				}
		});
	}
	
	/**
	 * 初始化listview
	 */
	private void initListView() {
		// A fresh HeadInfo is built on every call with the latest weather and flower values, even
		// when only the day changed.
		head = new HeadInfo();
		head.setWeather(weather);
		head.setFlower(flower);
		// An empty or null route list leaves the lists on their previous adapter. The same adapter
		// instance goes to all three lists, so every pager page shows the current day.
		if (routLst != null && routLst.size()>0){
			if(!coType.equals("国内接待")) {
				mAdapter = new RouteAdapter(activity, routLst, head, route,"",false);
				mListView.setAdapter(mAdapter);
				mListView1.setAdapter(mAdapter);
				mListView2.setAdapter(mAdapter);
			} else {
				mAdapterInChina = new RouteInChinaAdapter(activity, routLst, head, route,"",false);
				mListView.setAdapter(mAdapterInChina);
				mListView1.setAdapter(mAdapterInChina);
				mListView2.setAdapter(mAdapterInChina);
			}
		}
	}

	
}
