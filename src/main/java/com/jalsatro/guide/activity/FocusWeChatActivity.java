/*
 * Shows the act_focusweixin layout as a static page whose back image finishes the activity, while
 * time on the page is logged to Baidu mobile statistics from onResume to onPause.
 */
package com.jalsatro.guide.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;

public class FocusWeChatActivity extends BaseActivity {
	ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_focusweixin);
		initview();
		
	}

	@Override
	public void onResume() {
	    // Must use the exact label given to onPageEnd, otherwise the statistics cannot match the
	    // page start with its end.
	    StatService.onPageStart(mContext, "关注微信号");
	    super.onResume();
	}
	 
	 
	@Override
	public void onPause() {
	    StatService.onPageEnd(mContext, "关注微信号");
	    super.onPause();
	}
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public void initdata() {

	}

	@Override
	public void findviewbyid() {
		back=(ImageView) findViewById(R.id.back);

	}

	@Override
	public void initLisener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FocusWeChatActivity.this.finish();
			}
		});

	}

}
