/*
 * Loads the current team's domestic-reception details from the server and fills a read-only screen
 * with them, showing "无" for most empty fields. The team id comes from shared preferences under
 * "uteamid". initdata starts the GET through Xutils, and the success callback parses the JSON
 * "team" object with fastjson into TeamInfo, then writes it into the TextViews that findviewbyid
 * looked up. The route code is kept in tripNum for the rawCode button, which forwards it with the
 * launching intent's "status" extra to RawCodeActivity. The cetification button opens
 * EtineraryActivity unless that status blocks it.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.TeamInfo;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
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
 * 该类封装了团队信息显示
 * 
 */
public class TeamInfoChinaActivity extends BaseActivity {
	String TAG="TeamInfoChinaActivit";
	/**
	 * Keeps the launching Intent so the click handlers can read its "status" extra long after
	 * onCreate.
	 */
	private Intent intent;
	private ImageView backBtn;
	private TextView titleText;
	private ImageView rawCode, cetification;
	private TextView tripId, tripName, hotel, tripDate, guider, guiderPhone,
			acceptTime, acceptPlace, sendoffTime, sendoffPlace, touristNum,
			driver, driverPhone, carNum;
	private TeamInfo team;
	/**
	 * Stays null until a response with a non-empty route code arrives, so tapping rawCode before
	 * that forwards a null "tripnum".
	 */
	private String tripNum = null;
	/**
	 * Set to true just before the re-request that follows a cookie refresh, and reset to false on
	 * every successful response.
	 */
	boolean isFromCookiesOvertime = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_team_info_china);
		intent = getIntent();
		initview();
	}
	
	@Override
	public void onResume() {
		// Page start and page end are reported under the identical label so the statistics service
		// can pair them; onPause must keep the same string.
		StatService.onPageStart(mContext, "团队信息（国内）");
		super.onResume();
	}

	@Override
	public void onPause() {
		StatService.onPageEnd(mContext, "团队信息（国内）");
		super.onPause();
	}

	@Override
	public void initdata() {
		httpGetTeamInfo();
	}

	private void httpGetTeamInfo() {
		showLoading2("加载中");
		RequestParams params = new RequestParams();
		// A missing team id falls back to "", so the request is still sent with an empty teamid.
		// The coptype is fixed to domestic reception.
		String url="http://www.tourapp.example/app/getTeamMessage?teamid="+ SharedPreferenceUtil.getInstance(mContext).getStringValue("uteamid", "")+"&coptype=国内接待";
		Xutils.loadData(HttpRequest.HttpMethod.GET,url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						isFromCookiesOvertime = false;
						dismissProgressDialog();
						String returnstr = responseInfo.result;
						Log.v(TAG,"returnstr  "+ returnstr);
						try {
							JSONObject mJson = new JSONObject(returnstr);
							// If "result" is absent, getString throws JSONException, and the catch
							// below shows the "加载失败" toast.
							String result = mJson.getString("result");
							if (result.equalsIgnoreCase("success")) {
								isFromCookiesOvertime = false;
								dismissProgressDialog();
								String data = mJson.getString("team");
								team = new TeamInfo();
								team = JSON.parseObject(data, TeamInfo.class);
								Log.v(TAG, "==========="+team.getClinename());
								// clinename fills both the title and tripName; when it is empty,
								// both keep their layout text rather than "无".
								if (!StringUtils.isEmpty(team.getClinename())) {
									titleText.setText(team.getClinename());
								}
								if (!StringUtils.isEmpty(team.getCroutecode())) {
									tripId.setText(team.getCroutecode());
									tripNum = team.getCroutecode();
								} else {
									tripId.setText("无");
								}

								if (!StringUtils.isEmpty(team.getClinename())) {
									tripName.setText(team.getClinename());
								}
								
								if (!StringUtils.isEmpty(team.getCcorpname())) {
									hotel.setText(team.getCcorpname());
								} else {
									hotel.setText("无");
								}

								if (!StringUtils.isEmpty(team.getDbgndate())) {
									// Only the begin date is checked for emptiness. Each date goes
									// through transfetDate, its hyphens become slashes, and the
									// two are joined with "--", so "a-b-c" and "x-y-z" display as
									// "a/b/c--x/y/z".
									tripDate.setText(StringUtils.transfetDate(team.getDbgndate()).replaceAll("-", "/")
											+ "--" + StringUtils.transfetDate(team.getDenddate()).replaceAll("-", "/"));
								}

								if (!StringUtils.isEmpty(team.getCname())) {
									guider.setText(team.getCname());
								} else {
									guider.setText("无");
								}

								if (!StringUtils.isEmpty(team.getCmobile())) {
									guiderPhone.setText(team.getCmobile());
								} else {
									guiderPhone.setText("无");
								}

								if (!StringUtils.isEmpty(team.getCbgntime())) {
									acceptTime.setText(team.getCbgntime());
								} else {
									acceptTime.setText("无");
								}

								if (!StringUtils.isEmpty(team.getCreceiveplace())) {
									acceptPlace.setText(team.getCreceiveplace());
								} else {
									acceptPlace.setText("无");
								}

								// Only iqty is checked, and ichilds is printed as returned; iqty
								// "20" with ichilds "3" shows "20(含儿童3人)".
								if (!StringUtils.isEmpty(team.getIqty())) {
									touristNum.setText(team.getIqty()+"(含儿童"+team.getIchilds()+"人)");
								}

								if (!StringUtils.isEmpty(team.getCendtime())) {
									sendoffTime.setText(team.getCendtime());
								} else {
									sendoffTime.setText("无");
								}

								if (!StringUtils.isEmpty(team.getCtakeplace())) {
									sendoffPlace.setText(team.getCtakeplace());
								} else {
									sendoffPlace.setText("无");
								}

								if (!StringUtils.isEmpty(team.getCdriver())) {
									driver.setText(team.getCdriver());
								} else {
									driver.setText("无");
								}

								if (!StringUtils.isEmpty(team.getCdrivercontact())) {
									driverPhone.setText(team.getCdrivercontact());
								} else {
									driverPhone.setText("无");
								}

								if (!StringUtils.isEmpty(team.getCmotornum())) {
									carNum.setText(team.getCmotornum());
								} else {
									carNum.setText("无");
								}
							} else {
								// On a non-success result, the "error" object becomes ErrorInfo
								// and its code and info go to doCookiesRefresh. If that refresh
								// succeeds, httpGetTeamInfo runs again from the start, loading
								// dialog included.
								String err = mJson.getString("error");
								ErrorInfo error = JSON.parseObject(err,
										ErrorInfo.class);
								doCookiesRefresh(error.getCode(),
										error.getInfo(),
										new Xutils.CookiesRequestCallback() {

											@Override
											public void success() {
												isFromCookiesOvertime = true;
												httpGetTeamInfo();
											}
										});
							}
						} catch (JSONException e) {
							ToastUtils.showToast(mContext, "加载失败");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure only closes the dialog and logs the message, with no
						// toast, so the fields keep their layout defaults.
						dismissProgressDialog();
						Log.v(TAG,"arg1  "+arg1);
					}
				});

	}

	@Override
	public void findviewbyid() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		rawCode = (ImageView) findViewById(R.id.right_view1);
		cetification = (ImageView) findViewById(R.id.right_view2);
		tripId = (TextView) findViewById(R.id.tripId);
		tripName = (TextView) findViewById(R.id.tripName);
		hotel = (TextView) findViewById(R.id.tripHotel);
		tripDate = (TextView) findViewById(R.id.tripDate);
		guider = (TextView) findViewById(R.id.guider);
		guiderPhone = (TextView) findViewById(R.id.guiderPhone);
		acceptTime = (TextView) findViewById(R.id.acceptDate);
		acceptPlace = (TextView) findViewById(R.id.acceptPlace);
		sendoffTime = (TextView) findViewById(R.id.sendoffDate);
		sendoffPlace = (TextView) findViewById(R.id.sendofPlace);
		touristNum = (TextView) findViewById(R.id.touristNum);
		driver = (TextView) findViewById(R.id.drive);
		driverPhone = (TextView) findViewById(R.id.driverPhone);
		carNum = (TextView) findViewById(R.id.carNum);
	}

	@Override
	public void initLisener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rawCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeamInfoChinaActivity.this,
						RawCodeActivity.class);
				// The status extra is passed through unchanged, so a missing one reaches
				// RawCodeActivity as null.
				intent.putExtra("tripnum", tripNum);
				intent.putExtra("status", TeamInfoChinaActivity.this.intent
						.getStringExtra("status"));
				startActivity(intent);
			}
		});
		cetification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Status "70" (revoked), "40" (being changed) and "90" (deleted) each show a toast
				// and block navigation. Any other value, including a missing one, opens
				// EtineraryActivity with no extras.
				if (!StringUtils.isEmpty(TeamInfoChinaActivity.this.intent
						.getStringExtra("status"))
						&& TeamInfoChinaActivity.this.intent.getStringExtra(
								"status").equals("70")) {
					ToastUtils.showToast(mContext, "团已撤销，无法查看");
				} else if (!StringUtils.isEmpty(TeamInfoChinaActivity.this.intent
						.getStringExtra("status"))
						&& TeamInfoChinaActivity.this.intent
								.getStringExtra("status").equals("40")) {
					ToastUtils.showToast(mContext, "团变更中，无法查看");
				} else if (!StringUtils.isEmpty(TeamInfoChinaActivity.this.intent
						.getStringExtra("status"))
						&& TeamInfoChinaActivity.this.intent
								.getStringExtra("status").equals("90")) {
					ToastUtils.showToast(mContext, "团已删除，无法查看");
				} else {
					Intent intent = new Intent(TeamInfoChinaActivity.this,
							EtineraryActivity.class);
					startActivity(intent);
				}
			}
		});
	}
}
