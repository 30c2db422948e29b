/*
 * Loads the team's QR image into an ImageView with the app's own ImageLoader. The address is built
 * from the code path and the uteamid kept in shared preferences. layout, picture and code are
 * protected, so subclasses such as CommentErWeiMaActivity can change the screen, the target view
 * id and the path in an instance initializer before onCreate uses them.
 */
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
	/** the layout, its picture, and the team's QR code that it shows */
	protected int layout = R.layout.act_invite_tourist;
	protected int picture = R.id.invitation;
	protected String code = "inviteCode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		initview();
	}

	@Override
	public void findviewbyid() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		// The id comes from the picture field, so a subclass's layout must contain whatever id
		// that subclass sets.
		invitation = (ImageView) findViewById(picture);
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
		new ImageLoader(mContext).DisplayImage("http://www.guide-app.example/app/" + code + "?teamid="
				+ SharedPreferenceUtil.getInstance(this).getStringValue("uteamid", ""), invitation);
	}
}
