/*
 * Shows one outbound tour team's details, fetched from the server, and links to code and document
 * screens for that team. The layout is inflated and views are looked up, then the team is loaded
 * over HTTP and each returned field is written into its TextView, using "无" for most empty values.
 * The response handler also keeps the team code, org code, leader name, mobile, border code and
 * guest number in fields. The code-view button later sends them, with the launching intent's
 * "status" extra, to CheckCodeActivity. When the server returns an error, a cookie refresh is
 * tried and, if it succeeds, the same request is sent again.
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

public class TeamInfoActivity extends BaseActivity{
	
	String TAG = "TeamInfoActivity";
	
	/**
	 * 返回控件
	 */
	private ImageView backBtn;
	/**
	 * 标题控件
	 */
	private TextView titleText;
	
	/**
	 * 团队编号
	 */
	private TextView teamId;
	
	/**
	 * 线路
	 */
	private TextView whatRoute;
	/**
	 * 旅行社
	 */
	private TextView travelAgency;
	/**
	 * tono号
	 */
	private TextView tono;
	/**
	 * 旅游日期
	 */
	private TextView traDate;
	/**
	 * 领队
	 */
	private TextView leader;
	/**
	 * 人数
	 */
	private TextView qty;
	/**
	 * 国别
	 */
	private TextView country;
    /**
     * 出行口岸
     */
	private TextView outport;
    /**
     * 出行日期
     */
	private TextView outDate;
    /**
     * 出境线路
     */
	private TextView outLine;
    /**
     * 入境港口
     */
	private TextView inPort;
    /**
     * 入境日期
     */
	private TextView inDate;
    /**
     * 返程线路
     */
	private TextView inLine;
	/**
	 * Holds the last successfully parsed team; it is replaced on every successful response.
	 */
	private TeamInfo team;
	

	/**
	 * 查看二维码
	 */
	private ImageView rawCode;
	/**
	 * 查看证件
	 */
	private ImageView cetification;
	/**
	 * 公司
	 */
	private TextView corpname;
	/**
	 * Launching intent, kept so both click listeners can read its "status" extra after onCreate
	 * has returned.
	 */
	private Intent intent;
	
	/**
	 * Values captured from the team response for CheckCodeActivity; each stays null until a
	 * response supplies a non-empty value.
	 */
	private String cbpteamCode = null;
	private String corgCode = null;
	private String cname = null;
	private String cmobile = null;
	private String cbordercode = null;
	private String cborderguestnum = null;
	
	/**
	 * Set true only just before a retry that follows a cookie refresh, and cleared again by the
	 * next successful response.
	 */
	boolean isFromCookiesOvertime = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById lookup, or the lookups return null.
		setContentView(R.layout.act_team_info);
		intent = getIntent();
		initview();
	}
	
    @Override
    public void onResume() {
       // Page timing is started here and ended in onPause under the same label, so each visible
       // period is counted once.
       StatService.onPageStart(mContext, "团队信息（境外）");
     super.onResume();
 }
    @Override
    public void onPause() {
       StatService.onPageEnd(mContext, "团队信息（境外）");
       super.onPause();
 }
	@Override
	public void initdata() {
		
		httpGetTeamInfo();
			
	}

	/**
	 * 获取团队信息
	 */
	private void httpGetTeamInfo() {
		showLoading2("加载中");
		RequestParams params = new RequestParams();
		// The team id is read from shared preferences at call time, falling back to an empty
		// string, so a retry always uses the current stored value.
		String  url= "http://www.tourguide.example/app/getTeamMessage?teamid="+SharedPreferenceUtil.getInstance(mContext).getStringValue("uteamid", "")+"&coptype="+"出境";
		Xutils.loadData(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg) {
						isFromCookiesOvertime = false;
						dismissProgressDialog();
						String returnstr = arg.result;
						Log.v(TAG, "returnstr  " + returnstr);

						try {
							JSONObject mJson = new JSONObject(returnstr);
							// The match ignores case, so "SUCCESS" also counts as success.
							if (mJson.getString("result").equalsIgnoreCase(
									"success")) {
								isFromCookiesOvertime = false;
								dismissProgressDialog();
								String data = mJson.getString("team");
								team = new TeamInfo();
								
								// The "team" value is read as a string and parsed a second time
								// into TeamInfo with fastjson.
								team = JSON.parseObject(data, TeamInfo.class);
								Log.v(TAG, "===========" + team.getClinename());
								if(!StringUtils.isEmpty(team.getCbpteamcode())){
									teamId.setText(team.getCbpteamcode());
									cbpteamCode = team.getCbpteamcode();
								}else{
									teamId.setText("无");
								}
								// Title and route both show the line name, and both keep their
								// layout text when it is empty.
								if(!StringUtils.isEmpty(team.getClinename())){
									titleText.setText(team.getClinename());
								}
								if(!StringUtils.isEmpty(team.getClinename())){
									whatRoute.setText(team.getClinename());
								}
								if(!StringUtils.isEmpty(team.getCcorpname())){
									travelAgency.setText(team.getCcorpname());
								}else{
									travelAgency.setText("无");
								}
								if(!StringUtils.isEmpty(team.getCtono())){
									tono.setText(team.getCtono());
								}else{
									tono.setText("无");
								}
								// Only the end date is checked, but both begin and end go through
								// transfetDate. Dashes become slashes and the two dates are joined
								// by "--", so results "a-b-c" and "d-e-f" display as
								// "a/b/c--d/e/f".
								if(!StringUtils.isEmpty(team.getDenddate())){
									traDate.setText(StringUtils.transfetDate(team.getDbgndate()).replaceAll("-", "/")+"--"+StringUtils.transfetDate(team.getDenddate()).replaceAll("-", "/"));
								}else{
									traDate.setText("无");
								}
								if(!StringUtils.isEmpty(team.getCname())){
									leader.setText(team.getCname());
									cname = team.getCname();
								}else{
									leader.setText("无");
								}
								// With iqty 30 and ichilds 5 this shows "30(含儿童5人)"; when iqty is
								// empty the view keeps its layout text.
								if(!StringUtils.isEmpty(team.getIqty())){
									qty.setText( team.getIqty()+"(含儿童"+team.getIchilds()+"人)");
								}
								if(!StringUtils.isEmpty(team.getCnation())){
									country.setText(team.getCnation());
								}else{
									country.setText("无");
								}
								
								if(!StringUtils.isEmpty(team.getCoutport())){
									outport.setText(team.getCoutport());
								}else{
									outport.setText("无");
								}
								if(!StringUtils.isEmpty(team.getCboardtime())){
									outDate.setText(team.getCboardtime());
								}else{
									outDate.setText("无");
								}
								if(!StringUtils.isEmpty(team.getCoutlineno())){
									outLine.setText(team.getCoutlineno());
								}else{
									outLine.setText("无");
								}
								// Unlike its neighbours, an empty entry port leaves the view
								// unchanged instead of showing "无".
								if(!StringUtils.isEmpty(team.getCinport())){
									inPort.setText(team.getCinport());
								}
								if(!StringUtils.isEmpty(team.getCofftime())){
									inDate.setText(team.getCofftime());
								}else{
									inDate.setText("无");
								}
								if(!StringUtils.isEmpty(team.getCinlineno())){
									inLine.setText(team.getCinlineno());
								}else{
									inLine.setText("无");
								}
								// The corpname view shows the travel-agency value, while
								// travelAgency above shows the corp name.
								if(!StringUtils.isEmpty(team.getCtravelagency())){
									corpname.setText(team.getCtravelagency());
								}else{
									corpname.setText("无");
								}
								if(!StringUtils.isEmpty(team.getCorgcode())){
									corgCode = team.getCorgcode();
								}
								if(!StringUtils.isEmpty(team.getCmobile())){
									cmobile = team.getCmobile();
								}
								if(!StringUtils.isEmpty(team.getCbordercode())){
									cbordercode = team.getCbordercode();
								}
								if(!StringUtils.isEmpty(team.getCborderguestnum())){
									cborderguestnum = team.getCborderguestnum();
								}
							}else {
								String err = mJson.getString("error");
								ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
								// The retry runs inside the refresh callback, so a failed refresh
								// ends the chain without reloading.
								doCookiesRefresh(error.getCode(), error.getInfo(), new Xutils.CookiesRequestCallback() {
									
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
						// A network failure closes the loading dialog and logs the message, but
						// shows no toast and does not retry.
						dismissProgressDialog();
						Log.v(TAG, "arg1  " + arg1);
					}
				});

	}

	
	@Override
	public void findviewbyid() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		teamId = (TextView) findViewById(R.id.team_id);
		whatRoute = (TextView) findViewById(R.id.what_route);
		corpname = (TextView) findViewById(R.id.corpname);
		tono = (TextView) findViewById(R.id.cnoto);
		traDate = (TextView) findViewById(R.id.data);
		leader = (TextView) findViewById(R.id.leader);
		qty = (TextView) findViewById(R.id.qty);
		country = (TextView) findViewById(R.id.det_country);
		outport = (TextView) findViewById(R.id.coutport);
		outDate = (TextView) findViewById(R.id.out_data);
		outLine = (TextView) findViewById(R.id.out_line);
		inPort = (TextView) findViewById(R.id.in_port);
		inDate = (TextView) findViewById(R.id.in_data);
		inLine = (TextView) findViewById(R.id.back_line);
		travelAgency = (TextView) findViewById(R.id.travelagency);
		rawCode = (ImageView) findViewById(R.id.right_view1);
		cetification = (ImageView) findViewById(R.id.right_view2);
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
				// The local intent hides the field, so the status is read through
				// TeamInfoActivity.this.intent. Values not yet loaded are sent as null.
				Intent intent = new Intent(TeamInfoActivity.this,CheckCodeActivity.class);
				intent.putExtra("cbpteamCode",cbpteamCode);
				intent.putExtra("corgCode",corgCode);
				intent.putExtra("cname",cname);
				intent.putExtra("cmobile",cmobile);
				intent.putExtra("cbordercode",cbordercode);
				intent.putExtra("cborderguestnum",cborderguestnum);
				intent.putExtra("status",TeamInfoActivity.this.intent.getStringExtra("status"));
				startActivity(intent);
			}
		});

		cetification.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The local intent is declared only further down, so these checks read the
				// launching intent's field. Status "70", "40" or "90" each stop navigation with
				// its own toast; any other value, including none, opens ListTableActivity.
				if(!StringUtils.isEmpty(intent.getStringExtra("status")) && intent.getStringExtra("status").equals("70")){
					ToastUtils.showToast(mContext, "团已撤销，无法查看");
					return;
				}
				if(!StringUtils.isEmpty(intent.getStringExtra("status")) && intent.getStringExtra("status").equals("40")){
					ToastUtils.showToast(mContext, "团变更中，无法查看");
					return;
				}
				if(!StringUtils.isEmpty(intent.getStringExtra("status")) && intent.getStringExtra("status").equals("90")){
					ToastUtils.showToast(mContext, "团已删除，无法查看");
					return;
				}
				
				Intent intent = new Intent(TeamInfoActivity.this, ListTableActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				
				
			}
		});
	
	}

}
