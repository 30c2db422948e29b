/*
 * Lets the user pick a document type from three rows, and each choice is returned as the "TYPE"
 * extra with RESULT_OK.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;

public class CertificatesTypeActivity extends BaseActivity {
	private ImageView backBtn;
	private LinearLayout identifyId;
	private LinearLayout passport;
	private LinearLayout other;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_certificates_type);
		initview();
	}
	/**
	 * Nothing needs loading, because the three choices come straight from the layout.
	 */
	@Override
	public void initdata() {
	}
	@Override
	public void findviewbyid() {
		backBtn = (ImageView)findViewById(R.id.back_btn);
		identifyId = (LinearLayout)findViewById(R.id.identity_card);
		passport = (LinearLayout)findViewById(R.id.passport);
		other = (LinearLayout)findViewById(R.id.other);
	}
	@Override
	public void initLisener() {
		// Finishing without setResult gives the caller RESULT_CANCELED and no "TYPE" extra.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CertificatesTypeActivity.this.finish();
			}
		});
		// Each row returns its own fixed label string as the value, not a code, and then closes
		// this screen.
		identifyId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("TYPE", "身份证");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		passport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("TYPE", "护照");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("TYPE", "其他");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
