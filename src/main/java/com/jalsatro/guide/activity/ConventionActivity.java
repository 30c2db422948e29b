/*
 * Static page showing the outbound civilised-travel convention from its layout, with a back button
 * that closes it. While it is in the foreground, page start and end are reported to Baidu mobile
 * stats under one fixed page name.
 */
package com.jalsatro.guide.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;

/**
 * 境外文明旅游公约
 * 
 *
 */

public class ConventionActivity extends BaseActivity {
	private ImageView backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_convention);
		initview();
	}
	
	@Override
	public void onResume() {
		StatService.onPageStart(mContext, "境外文明旅游");
		super.onResume();
	}
	
	@Override
	public void onPause() {
		StatService.onPageEnd(mContext, "境外文明旅游");
		super.onPause();
	}

	/**
	 * No data is loaded, since all content comes from the layout.
	 */
	@Override
	public void initdata() {
	}

	@Override
	public void findviewbyid() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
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

}
