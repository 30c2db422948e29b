/*
 * Loads the tourist evaluation summary for the team id stored under "uteamid" and fills the score
 * texts, rating bars and response progress bar. initdata starts httpGetEvaluationList. A "success"
 * reply parses "evaluation" into an Evaluation with fastjson and writes each score both as text
 * and as a bar rating. An error reply goes through doCookiesRefresh, which can rerun the request
 * with isFromCookiesOvertime set. The header's right-hand image opens CommentErWeiMaActivity.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.Evaluation;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.Xutils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
	String TAG = "CommentActivity";
	
	private ImageView backBtn;
	private ImageView erWeima;
	private TextView totaleStar;
	private TextView guestnum;
	private TextView evluationnum;
	private TextView guidestar;
	private TextView teamstar; 
	private TextView appearance;
	private TextView server;
	private TextView explain;
	private TextView work;
	private TextView dining;
	private TextView stay;
	private TextView car;
	private TextView browse;
	private TextView shop;
	private TextView safe;
	
	private RatingBar totaleStarBar;
	private RatingBar appearanceBar;
	private RatingBar serverBar;
	private RatingBar explainBar;
	private RatingBar workBar;
	private RatingBar diningBar;
	private RatingBar stayBar;
	private RatingBar carBar;
	private RatingBar browseshopBar;//浏览购物
	private RatingBar shopBar;
	private RatingBar safeBar;  //安全
	
	private ProgressBar progressBar;
	/**
	 * Set true only by the cookie-refresh retry. It stops onSuccess from dismissing early, so the
	 * dialog stays up until the success branch clears the flag.
	 */
	boolean isFromCookiesOvertime = false;
	private Evaluation evaluation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comment_tra);
		initview();
	}
	
	@Override
	public void onResume() {
		StatService.onPageStart(mContext, "游客评价");
		super.onResume();
	}
	
	@Override
	public void onPause() {
		StatService.onPageEnd(mContext, "游客评价");
		super.onPause();
	}

	@Override
	public void initdata() {
		httpGetEvaluationList();
	}

	/**
	 * The team id comes from shared preferences and falls back to an empty string. It travels only
	 * in the query string, and the request params stay empty.
	 */
	private void httpGetEvaluationList() {
		showLoading2("加载中");
		RequestParams params = new RequestParams();
		final String url = "http://www.guide-app.example/app/evaluationList?teamid=" + SharedPreferenceUtil
				.getInstance(this).getStringValue("uteamid", "");
		Xutils.loadData(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
			if (!isFromCookiesOvertime) {	dismissProgressDialog();	}
				String returnstr = arg0.result;
				Log.v(TAG, "returnstr  " + returnstr);
				try {
					JSONObject mJson = new JSONObject(returnstr);
					if (mJson.getString("result")
							.equalsIgnoreCase("success")) {
						isFromCookiesOvertime = false;
						dismissProgressDialog();
						String data = mJson.getString("evaluation");
						evaluation = new Evaluation();
						// The freshly built Evaluation is replaced by whatever parseObject
						// returns.
						evaluation = JSON.parseObject(data, Evaluation.class);
						// Each score string is shown with a "分" suffix and also parsed as a float
						// for its bar, so "4.5" shows as "4.5分" with a rating of 4.5.
						totaleStar.setText(evaluation. getTotalestar() +"分");
						totaleStarBar.setRating(Float.parseFloat(evaluation.getTotalestar()));
						// The guest count is shown as a denominator, so 30 becomes "/30人". The
						// evaluation count goes into its own view unchanged.
						guestnum.setText("/"+evaluation.getGuestnum()+"人");
						evluationnum.setText(evaluation.getEvluationnum());
						guidestar.setText( evaluation. getGuidestar() +"分");
						teamstar.setText(evaluation. getTeamstar() +"分");
						appearance.setText(evaluation. getGuideevluation().getAppearance() +"分");
						appearanceBar.setRating(Float.parseFloat(evaluation.getGuideevluation().getAppearance()));
						server.setText(evaluation. getGuideevluation().getServer() +"分" );
						serverBar.setRating(Float.parseFloat(evaluation.getGuideevluation().getServer()));
						explain.setText(evaluation. getGuideevluation().getExplain() +"分" );
						explainBar.setRating(Float.parseFloat(evaluation.getGuideevluation().getExplain()));
						work.setText(evaluation. getGuideevluation().getWork() +"分" );
						workBar.setRating(Float.parseFloat(evaluation.getGuideevluation().getWork()));
						dining.setText(evaluation. getTeamevluation().getDining() +"分");
						diningBar.setRating(Float.parseFloat(evaluation.getTeamevluation().getDining()));
						stay.setText(evaluation. getTeamevluation().getStay() +"分");
						stayBar.setRating(Float.parseFloat(evaluation.getTeamevluation().getStay()));
						car.setText(evaluation. getTeamevluation().getCar() +"分");
						carBar.setRating(Float.parseFloat(evaluation.getTeamevluation().getCar()));
						browse.setText(evaluation. getTeamevluation().getBrowse() +"分");
						browseshopBar.setRating(Float.parseFloat(evaluation.getTeamevluation().getBrowse()));
						shop.setText(evaluation. getTeamevluation().getShop() +"分");
						shopBar.setRating(Float.parseFloat( evaluation.getTeamevluation().getShop()));
						safe.setText(evaluation. getTeamevluation().getSafe() +"分");
						safeBar.setRating(Float.parseFloat(evaluation.getTeamevluation().getSafe()));
						// The bar's maximum is the guest count and its progress is the number of
						// evaluations, so 30 guests and 12 evaluations fill 12/30 of the bar. Both
						// values must be whole-number strings for Integer.parseInt.
						progressBar.setMax(Integer.parseInt(evaluation.getGuestnum()));
						progressBar.setProgress(Integer.parseInt(evaluation.getEvluationnum()));
					} else {
							// A non-success reply is read as an ErrorInfo. When doCookiesRefresh
							// reports success, the flag is set and the same GET is issued again,
							// which shows the loading dialog anew.
							String err = mJson.getString("error");
							ErrorInfo error = JSON.parseObject(err,	ErrorInfo.class);
							doCookiesRefresh(error.getCode(), error.getInfo(),
									new Xutils.CookiesRequestCallback() {
										@Override
										public void success() {
											isFromCookiesOvertime = true;
											httpGetEvaluationList();
										} }); } } catch (JSONException e) { e.printStackTrace(); } }

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed request closes the dialog and logs the message. The views keep whatever
				// they held before.
				dismissProgressDialog();
				Log.v(TAG, "arg1  " + arg1);
			}
		});
	}

	@Override
	public void findviewbyid() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		// The header's right-hand view acts as the button that opens the evaluation QR-code
		// screen.
		erWeima = (ImageView) findViewById(R.id.right_view);
		
		totaleStar = (TextView) findViewById(R.id.totalestar);  
		guestnum = (TextView) findViewById(R.id.guestnum);  
		evluationnum = (TextView) findViewById(R.id.evluationnum);  
		guidestar = (TextView) findViewById(R.id.guidestar);  
		teamstar = (TextView) findViewById(R.id.teamstar);  
		appearance = (TextView) findViewById(R.id.appearance);  
		server = (TextView) findViewById(R.id.server);  
		explain = (TextView) findViewById(R.id.explain);  
		work = (TextView) findViewById(R.id.work);  
		dining = (TextView) findViewById(R.id.dining);  
		stay = (TextView) findViewById(R.id.stay);  
		car = (TextView) findViewById(R.id.car);  
		browse = (TextView) findViewById(R.id.browse);  
		shop = (TextView) findViewById(R.id.shop);  
		safe = (TextView) findViewById(R.id.safe);  //安全
		
		totaleStarBar = (RatingBar) findViewById(R.id.totalestar_rb);  //总体星级
		appearanceBar = (RatingBar) findViewById(R.id.appearance_rb);  
		serverBar = (RatingBar) findViewById(R.id.server_rb);  
		explainBar = (RatingBar) findViewById(R.id.explain_rb);  
		workBar = (RatingBar) findViewById(R.id.work_rb);  
		diningBar = (RatingBar) findViewById(R.id.dining_rb);  
		stayBar = (RatingBar) findViewById(R.id.stay_rb);  
		carBar = (RatingBar) findViewById(R.id.car_rb);  
		browseshopBar = (RatingBar) findViewById(R.id.browse_rb);//浏览购物
		shopBar = (RatingBar) findViewById(R.id.shop_rb);  
		safeBar = (RatingBar) findViewById(R.id.safe_rb);  
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

	}

	@Override
	public void initLisener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			} });
		
		erWeima.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The screen is started without extras, so any data it shows must come from its
				// own sources.
				Intent intent = new Intent(CommentActivity.this, CommentErWeiMaActivity.class);
				startActivity(intent);
			} });
	}
}
