/*
 * Shows the act_footprint layout with no views bound, no listeners and no data loaded, so the
 * screen has no behaviour of its own.
 */
package com.jalsatro.guide.activity;

import android.os.Bundle;
import android.view.View;

import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;

public class FootPrintActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_footprint);
		initview();
		
	}
	@Override
	public void onClick(View v) {
		// Clicks are passed unchanged to the BaseActivity handler.
		super.onClick(v);
	}
	@Override
	public void initdata() {
		
	}

	@Override
	public void findviewbyid() {
		
	}

	@Override
	public void initLisener() {
		
	}

}
