/*
 * Shows the border-check details for a team, all taken from extras in the launching Intent: team
 * and organisation codes, the leader's name followed by mobile, two images and a member-number
 * range. onCreate stores the Intent before initview, so initdata can read the extras. onResume and
 * onPause open and close a statistics page under the same name so the two events pair up.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.utils.ImageLoader;
import com.jalsatro.guide.utils.StringUtils;

public class CheckCodeActivity extends BaseActivity{
	private Intent intent;
	String TAG = "CheckCodeActivity";
	private ImageView backBtn;
	private TextView cbpteamCode;
	private TextView corgCode;
	private TextView cleader;
	private ImageView teamInfo;
	private ImageView touristInfo;
	private ImageLoader imageLoader;
	private TextView sequence;		//序号
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_check_code);
		intent = getIntent();
		initview();
	}
	@Override
	public void onResume() {
		// The same page name must be used here and in onPause, or the start and end events will
		// not match.
		StatService.onPageStart(mContext, "边检二维码");
		super.onResume();
	}
	
	@Override
	public void onPause() {
		StatService.onPageEnd(mContext, "边检二维码");
		super.onPause();
	}
	
	@Override
	public void initdata() {
		imageLoader = new ImageLoader(mContext);
		cbpteamCode.setText(intent.getStringExtra("cbpteamCode"));
		corgCode.setText(intent.getStringExtra("corgCode"));
		cleader.setText(intent.getStringExtra("cname")+intent.getStringExtra("cmobile"));
		// Statuses "70", "40" and "90" all take the same path. Both image views get the noteam
		// drawable, and the sequence reads "1-" followed by cborderguestnum. The emptiness check
		// comes first because getStringExtra returns null for a missing extra, and calling equals
		// on that null would throw.
		if(!StringUtils.isEmpty(intent.getStringExtra("status")) && intent.getStringExtra("status").equals("70")){
			teamInfo.setBackgroundResource(R.drawable.noteam);
			touristInfo.setBackgroundResource(R.drawable.noteam);
			sequence.setText("团员序号："+"1-"+intent.getStringExtra("cborderguestnum"));
		}else if (!StringUtils.isEmpty(intent.getStringExtra("status")) && intent.getStringExtra("status").equals("40")) {
			teamInfo.setBackgroundResource(R.drawable.noteam);
			touristInfo.setBackgroundResource(R.drawable.noteam);
			sequence.setText("团员序号："+"1-"+intent.getStringExtra("cborderguestnum"));
		}else if (!StringUtils.isEmpty(intent.getStringExtra("status")) && intent.getStringExtra("status").equals("90")) {
			teamInfo.setBackgroundResource(R.drawable.noteam);
			touristInfo.setBackgroundResource(R.drawable.noteam);
			sequence.setText("团员序号："+"1-"+intent.getStringExtra("cborderguestnum"));
		}else if (!StringUtils.isEmpty(intent.getStringExtra("cbordercode"))) {
			String[] pics = intent.getStringExtra("cbordercode").split("@@");
			if(pics.length > 1){
				imageLoader.DisplayImage("http://images.guide-app.example/" + pics[0],teamInfo);
				imageLoader.DisplayImage("http://images.guide-app.example/" + pics[1],touristInfo);
				sequence.setText("团员序号："+"1-"+intent.getStringExtra("cborderguestnum"));
			}else{
				sequence.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void findviewbyid() {
		backBtn  = (ImageView) findViewById(R.id.back_btn);
		cbpteamCode = (TextView) findViewById(R.id.team_id);
		corgCode = (TextView) findViewById(R.id.check_id);
		cleader = (TextView) findViewById(R.id.leader);
		teamInfo = (ImageView) findViewById(R.id.teamInfo);
		touristInfo = (ImageView) findViewById(R.id.touristInfo);
		sequence = (TextView) findViewById(R.id.sequence);
	}

	@Override
	public void initLisener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
