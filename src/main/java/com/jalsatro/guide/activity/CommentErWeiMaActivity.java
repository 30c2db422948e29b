package com.jalsatro.guide.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.utils.ImageLoader;
import com.jalsatro.guide.utils.SharedPreferenceUtil;

/**
 * 评价二维码：游客扫描后评价本团
 */
public class CommentErWeiMaActivity extends BaseActivity {
	private ImageView backBtn;
	private ImageView toJoin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_com_erweima);
		initview();
	}

	@Override
	public void findviewbyid() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		toJoin = (ImageView) findViewById(R.id.toJoin);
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
		new ImageLoader(mContext).DisplayImage("http://www.guide-app.example/app/evaluationCode?teamid="
				+ SharedPreferenceUtil.getInstance(this).getStringValue("uteamid", ""), toJoin);
	}
}
