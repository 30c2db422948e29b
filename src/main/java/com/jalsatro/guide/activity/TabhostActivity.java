/*
 * Hosts two bottom tabs that each swap a fresh fragment into frame_content, plus an ArcMenu of
 * five shortcuts that open other screens. The flag field and the meng overlay view change
 * together: the menu's control button toggles both, while a tap on the overlay, a tab switch or a
 * menu item hides the overlay and clears flag. Menu animations are not started directly but
 * through handler messages, 1 from the control button and 2 when the overlay is closed, each
 * rotating the hint view and calling switchState on the arc layout. onCreate selects the first
 * tab, so a fragment is shown from the start.
 */
package com.jalsatro.guide.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.capricorn.ArcMenu;
import com.jalsatro.guide.R;
import com.jalsatro.guide.fragment.FragmentHome;
import com.jalsatro.guide.fragment.FragmentIndex;

public class TabhostActivity extends FragmentActivity implements
		View.OnClickListener {

	// 好友圈和我的TabHost
	private ImageView homeIv, myfeedIv;
	private FrameLayout homeFl, myfeedFl;
	private FragmentHome fragmenthome;
	private FragmentIndex fragmentindex;
	private View meng;
	/**
	 * True while the meng overlay is visible; every path that hides the overlay also resets it.
	 */
	private boolean flag = false;
	/**
	 * Icons for the arc menu items. Their order is the position the item click switch uses, so
	 * index 0 opens ContactActivity and index 4 opens ConventionActivity.
	 */
	private static final int[] ITEM_DRAWABLES = { R.drawable.lx1,
			R.drawable.dp1, R.drawable.sj1, R.drawable.dm1, R.drawable.wm1 };
	ArcMenu arcMenu2;

	private ImageView toggleImageView;
	private ImageView plusImageView;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Both messages build the hint rotation from the layout's expanded state before
		// switchState is called, so the direction follows the state as it was before the switch;
		// message 1 passes true and message 2 passes false.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				arcMenu2.mHintView
						.startAnimation(createHintSwitchAnimation(arcMenu2.mArcLayout
								.isExpanded()));
				arcMenu2.mArcLayout.switchState(true);
				break;
			case 2:
				arcMenu2.mHintView
						.startAnimation(createHintSwitchAnimation(arcMenu2.mArcLayout
								.isExpanded()));
				arcMenu2.mArcLayout.switchState(false);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tab_host);
		// initView must run first because initEvent attaches listeners to the views it binds.
		initView();
		initEvent();
		initData();
		// Shows the first tab's fragment when the screen opens.
		clickFriendfeedBtn();
	}

	/**
	 * 设置点击事件
	 */
	private void initEvent() {
		// 左右页面点击事件
		myfeedFl.setOnClickListener(this);
		homeFl.setOnClickListener(this);

		// Adds the five icon items before the control button's listener is set.
		initArcMenu(arcMenu2, ITEM_DRAWABLES);

		arcMenu2.controlLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!flag) {
					meng.setVisibility(View.VISIBLE);
					flag = true;
				} else {
					meng.setVisibility(View.GONE);
					flag = false;
				}
				// Message 1 is sent whether the overlay was just shown or hidden, so the control
				// button toggles the menu both ways.
				handler.sendEmptyMessage(1);
			}
			
		});

		meng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the dimmed overlay closes the menu through message 2 and hides the
				// overlay.
				handler.sendEmptyMessage(2);
				meng.setVisibility(View.GONE);
				flag = false;
			}
		});
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// 左右页面点击按钮
		myfeedFl = (FrameLayout) findViewById(R.id.MyGroup_layout);
		homeFl = (FrameLayout) findViewById(R.id.home_layout);
		myfeedIv = (ImageView) findViewById(R.id.image_myfeed);
		homeIv = (ImageView) findViewById(R.id.image_home);
		meng = this.findViewById(R.id.meng);
		arcMenu2 = (ArcMenu) findViewById(R.id.arc_menu_2);

	}

	private void initData() {

	}

	/**
	 * 监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.MyGroup_layout:
			clickFriendfeedBtn();
			break;
		case R.id.home_layout:
			clickHomeBtn();
			break;
		}

	}

	/**
	 * 好友圈按钮
	 */
	private void clickFriendfeedBtn() {
		// Closes an open menu before switching tabs so the overlay does not stay over the new
		// page.
		if (flag == true) {
			handler.sendEmptyMessage(2);
			meng.setVisibility(View.GONE);
			flag = false;
		}
		myfeedFl.setBackgroundResource(R.drawable.mwbg1);
		homeFl.setBackgroundResource(R.drawable.mwbg2);
		// A new fragment is created on every tap, and replace removes the one currently in
		// frame_content, so tapping the active tab again rebuilds it.
		fragmentindex = new FragmentIndex();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.frame_content, fragmentindex);
		// commit only schedules the transaction; the fragment appears once the main thread runs
		// it.
		fragmentTransaction.commit();
		myfeedFl.setSelected(true);
		myfeedIv.setSelected(true);
		homeFl.setSelected(false);
		homeIv.setSelected(false);

	}

	/**
	 * 我的按钮
	 */
	private void clickHomeBtn() {
		if (flag == true) {
			handler.sendEmptyMessage(2);
			meng.setVisibility(View.GONE);
			flag = false;
		}
		myfeedFl.setBackgroundResource(R.drawable.mwbg2);
		homeFl.setBackgroundResource(R.drawable.mwbg1);
		fragmenthome = new FragmentHome();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.frame_content, fragmenthome);
		fragmentTransaction.commit();
		myfeedFl.setSelected(false);
		myfeedIv.setSelected(false);
		homeFl.setSelected(true);
		homeIv.setSelected(true);
	}

	/**
	 * One ImageView per drawable is added; each listener captures its own index in position
	 * because the loop variable i cannot be used inside the anonymous class.
	 */
	private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);
			final int position = i;
			menu.addItem(item, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hides the overlay and clears flag before launching the chosen screen.
					meng.setVisibility(View.GONE);
					flag = false;
					switch (position) {
					case 0: {
						// 联系人
						Intent intent = new Intent(TabhostActivity.this,
								ContactActivity.class);
						startActivity(intent);
					}
						break;
					case 1:
						// 点评
					{
						Intent intent = new Intent(TabhostActivity.this,
								CommentActivity.class);
						startActivity(intent);
					}

						break;
					case 2: {
						// 点名
						Intent intent = new Intent(TabhostActivity.this,
								CallTheRollActivity.class);
						startActivity(intent);
					}
						break;
					case 3:
						// 事件
					{
						Intent intent = new Intent(TabhostActivity.this,
								EventActivity.class);
						startActivity(intent);
					}

						break;
					case 4:
						// 会议
					{
						Intent intent = new Intent(TabhostActivity.this,
								ConventionActivity.class);
						startActivity(intent);
					}

						break;

					}
				}
			});
		}
	}

	private static Animation createHintSwitchAnimation(boolean expanded) {
		// Rotates around the view's centre. When collapsed (expanded false) it turns from 0 to 135
		// degrees, and when expanded it turns from 135 back to 0, over 100 ms with deceleration;
		// setFillAfter keeps the final angle once it ends.
		Animation animation = new RotateAnimation(expanded ? 45 + 90 : 0,
				expanded ? 0 : 45 + 90, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setStartOffset(0);
		animation.setDuration(100);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setFillAfter(true);
		return animation;
	}
}
