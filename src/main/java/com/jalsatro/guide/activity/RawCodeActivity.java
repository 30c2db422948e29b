/*
 * Shows a trip number from the launching intent together with an image. A status of 70, 40 or 90
 * gets a fixed drawable; any other status, or none, loads an image from the server for the stored
 * uteamid. The back button closes the screen.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.utils.ImageLoader;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.StringUtils;

public class RawCodeActivity extends BaseActivity {
	String TAG = "RawCodeActivity";
	private Intent intent;
	private ImageView backBtn;
	private ImageView erWeiMa;
	private TextView tripNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_raw_code);
		// Kept so initdata can read the "tripnum" and "status" extras.
		intent = getIntent();
		initview();
	}

	public void onResume() {
		StatService.onPageStart(mContext, "执法二维码");
		super.onResume();
	}

	public void onPause() {
		StatService.onPageEnd(mContext, "执法二维码");
		super.onPause();
	}

	@Override
	public void initdata() {
		// A missing "tripnum" extra is concatenated as the text "null".
		tripNo.setText("行程单号:" + intent.getStringExtra("tripnum"));
		// An empty or missing status falls through to the server image.
		if (!StringUtils.isEmpty(intent.getStringExtra("status"))
				&& intent.getStringExtra("status").equals("70")) {
			erWeiMa.setBackgroundResource(R.drawable.noteam);
		} else if (!StringUtils.isEmpty(intent.getStringExtra("status"))
				&& intent.getStringExtra("status").equals("40")) {
			erWeiMa.setBackgroundResource(R.drawable.noteam);
		} else if (!StringUtils.isEmpty(intent.getStringExtra("status"))
				&& intent.getStringExtra("status").equals("90")) {
			erWeiMa.setBackgroundResource(R.drawable.noteam);
		} else {
			httpGetRawCode();
		}
	}

	private void httpGetRawCode() {
		// The URL ends with the stored uteamid, which defaults to an empty string when nothing is
		// saved.
		ImageLoader ld = new ImageLoader(mContext);
		String url = "http://ntsms.route-portal.example/ntsms-route/m/tdcode?uteamid="
				+ SharedPreferenceUtil.getInstance(this).getStringValue(
						"uteamid", "");
		ld.DisplayImage(url, erWeiMa);
	}

	@Override
	public void findviewbyid() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		erWeiMa = (ImageView) findViewById(R.id.rawErWeiMa);
		tripNo = (TextView) findViewById(R.id.xingchengNo);

	}

	@Override
	public void initLisener() {
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
