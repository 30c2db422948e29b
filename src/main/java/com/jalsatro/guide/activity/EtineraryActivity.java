/*
 * Shows a team web page in a WebView. The address is built from a base, the page name and the
 * uteamid kept in shared preferences. layout and page are protected fields, so subclasses such as
 * ListTableActivity can set them in an instance initializer, which runs before onCreate reads
 * them.
 */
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
	/** the layout, and the route portal page that it shows */
	protected int layout = R.layout.act_e_tinerary;
	protected String page = "etinerary";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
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
		// An unset uteamid gives an empty query value rather than leaving the parameter out.
		webView.loadUrl("http://ntsms.route-portal.example/ntsms-route/m/" + page + "?uteamid="
				+ SharedPreferenceUtil.getInstance(this).getStringValue("uteamid", ""));
	}
}
