package com.jalsatro.guide.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.utils.ImageLoader;
import com.jalsatro.guide.utils.SharedPreferenceUtil;

/**
 * 邀请游客：游客扫描本团二维码加入
 */
public class InviteTouristActivity extends BaseActivity {
	private ImageView backBtn;
	private ImageView invitation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invite_tourist);
		initview();
	}

	@Override
	public void findviewbyid() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		invitation = (ImageView) findViewById(R.id.invitation);
	}

	@Override
	public void initLisener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initdata() {
		new ImageLoader(mContext).DisplayImage("http://www.guide-app.example/app/inviteCode?teamid="
				+ SharedPreferenceUtil.getInstance(this).getStringValue("uteamid", ""), invitation);
	}
}
