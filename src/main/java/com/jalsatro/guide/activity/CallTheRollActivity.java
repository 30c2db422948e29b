/*
 * Shows a team's guest list for a roll call and keeps an arrived count in a header label. The list
 * is fetched over HTTP for the team id stored under "uteamid" in shared preferences, parsed into
 * GuestInfo objects and handed to CallTheRollAdapter, whose isCallMap holds a status code per list
 * position. A header click toggles between re-marking every position and clearing all marks, and
 * the adapter calls doChange back to recount positions whose code is 1. When the server reports an
 * error, a cookie refresh is attempted and the whole fetch is rerun once that refresh succeeds.
 */
package com.jalsatro.guide.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.adapter.CallTheRollAdapter;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.GuestInfo;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.Xutils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点名
 */
public class CallTheRollActivity extends BaseActivity implements CallTheRollAdapter.CallBack{
	
	private ImageView backBtn;
	private TextView callAll;
	// 点名
	private RelativeLayout dingMing;
	private TextView dingMingState;
	private ListView mListView;
	String TAG = "CallTheRollActivity";
	private CallTheRollAdapter mAdapter;
	private LinearLayout noEvent;
	private ArrayList<GuestInfo> guestLst;
	/**
	 * Selects which branch the roll-call click runs; it starts true so the first tap takes the
	 * marking branch, and each tap flips it.
	 */
	private boolean isCalled = true;
	/**
	 * Set just before a fetch that is rerun after a cookie refresh, so that fetch's onSuccess
	 * skips the early dialog dismiss; a success response sets it back to false.
	 */
	boolean isFromCookiesOvertime = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_dianming);
		initview();
	}

	@Override
	public void onResume() { // 百度统计
		StatService.onPageStart(mContext, "点名");
		super.onResume();
	}

	@Override
	public void onPause() {// 百度统计
		StatService.onPageEnd(mContext, "点名");
		super.onPause();
	}

	@Override
	public void initdata() {
		httpGetGuestLst();
	}

	private void httpGetGuestLst(){
		showLoading2("加载中");
		RequestParams params = new RequestParams();
		// The team id is read on every fetch, so a rerun after a cookie refresh uses the value
		// stored at that moment.
		String url = "https://www.tourapp.example/app/guestList?teamid=" + SharedPreferenceUtil.getInstance(this).getStringValue("uteamid", "");
		Xutils.loadData(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(!isFromCookiesOvertime) {
					dismissProgressDialog();
				}
				String returnstr = arg0.result;
				Log.v(TAG, "returnstr  " + returnstr);
				try {
					final JSONObject mJson = new JSONObject(returnstr);
					if (mJson.getString("result").equalsIgnoreCase("success")) {
						isFromCookiesOvertime = false;
						dismissProgressDialog();
						String data = mJson.getString("guestlist");
						guestLst = new ArrayList<GuestInfo>();
						// A null result is counted as zero guests below and, like an empty list,
						// shows the noEvent view instead of a new adapter.
						guestLst = (ArrayList<GuestInfo>) JSONArray.parseArray(data, GuestInfo.class);
						Log.v(TAG, "===========" + (guestLst == null ? 0 : guestLst.size()));
						// The header is reset to zero arrived over the total, so 12 guests give
						// 已到0人(共12人).
						callAll.setText("已到0人(共" + (guestLst == null ? 0 : guestLst.size()) + "人)");
						if (guestLst != null && guestLst.size() > 0) {
							noEvent.setVisibility(View.GONE);
							mAdapter = new CallTheRollAdapter(CallTheRollActivity.this, CallTheRollActivity.this, guestLst);
							mListView.setAdapter(mAdapter);
						} else {
							noEvent.setVisibility(View.VISIBLE);
						}
					}else{
						String err = mJson.getString("error");
						final ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
						// The error code is passed to doCookiesRefresh; its success callback
						// reruns the whole fetch, and its fail callback shows the empty view and
						// toasts the server's error text.
						doCookiesRefresh(error.getCode(), new Xutils.CookiesRequestCallback() {
							@Override
							public void success() {
								isFromCookiesOvertime=true;
								httpGetGuestLst();
							}
						},new Xutils.RequestFail() {
							@Override
							public void fail() {
								noEvent.setVisibility(View.VISIBLE);
								ToastUtils.showToast(CallTheRollActivity.this,error.getInfo());
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onFailure(HttpException arg0,
								  String arg1) {
				// A transport failure shows the empty view and leaves any adapter already set on
				// the list in place.
				dismissProgressDialog();
				noEvent.setVisibility(View.VISIBLE);
				Log.v(TAG, "arg1  " + arg1);
			}
		});
	}

	@Override
	public void findviewbyid() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		mListView = (ListView) findViewById(R.id.gue_list);
		callAll = (TextView) findViewById(R.id.call_all);
		// 点名
		dingMing = (RelativeLayout) findViewById(R.id.dianming_rel);
		dingMingState = (TextView) findViewById(R.id.dianming_state);
		noEvent = (LinearLayout) findViewById(R.id.noEvent);
	}

	@Override
	public void initLisener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 点名
		dingMing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// nothing to mark until a guest list has been loaded
				if (guestLst == null || mAdapter == null) {
					return;
				}
				int count = 0;
				if (isCalled) {
					dingMingState.setText("开始点名");
					// Each position whose code is 1 (arrived) becomes 3 and each position without
					// an entry gets 2; positions with any other existing code keep it.
					for (int i = 0; i < guestLst.size(); i++) {
						if (mAdapter.isCallMap != null
								&& mAdapter.isCallMap.containsKey(i)) {
							if (mAdapter.isCallMap.get(i) == 1) {//已到
								mAdapter.isCallMap.put(i, 3);
							}
						} else {
							mAdapter.isCallMap.put(i, 2);
						}
					}
					isCalled = false;
				} else {
					dingMingState.setText("结束点名");
					// Every mark is removed, and the header shows zero arrived whenever at least
					// one mark existed, since count is never raised in this method.
					for (int i = 0; i < guestLst.size(); i++) {
						if (mAdapter.isCallMap != null
								&& mAdapter.isCallMap.containsKey(i)) {
							mAdapter.isCallMap.remove(i);
							callAll.setText("已到"+count+"人(共" + guestLst.size() + "人)");
						}
					}
					isCalled = true;
				}
				// Redraws the rows so they reflect the changed status codes.
				mAdapter.notifyDataSetChanged();
			}
		});
	}



	/**
	 * Called back by the adapter; counts positions whose code is 1, so codes {0:1, 1:3, 2:1} over
	 * three guests give 已到2人(共3人).
	 */
	@Override
	public void doChange() {
		int sum = 0;
		for (int i = 0; i < guestLst.size(); i++) {
			if (mAdapter.isCallMap != null
					&& mAdapter.isCallMap.containsKey(i)) {
				if (mAdapter.isCallMap.get(i) == 1) {//已到
					sum++;
				}
			}
		}
		callAll.setText("已到"+sum+"人(共" + guestLst.size() + "人)");
	}

}
