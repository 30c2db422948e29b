package com.jalsatro.guide.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.utils.SharedPreferenceUtil;

/**
 * 电子行程单（国内团）
 */
public class EtineraryActivity extends BaseActivity {
	private ImageView backBtn;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_e_tinerary);
		initview();
	}

	@Override
	public void findviewbyid() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		webView = (WebView) findViewById(R.id.view);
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
		webView.loadUrl("http://ntsms.route-portal.example/ntsms-route/m/etinerary?uteamid="
				+ SharedPreferenceUtil.getInstance(this).getStringValue("uteamid", ""));
	}
}
