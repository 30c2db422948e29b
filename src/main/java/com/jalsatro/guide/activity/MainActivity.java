/*
 * Main screen built on TabActivity: two tabs host IndexActivity and HomeActivity, and two custom
 * bottom-bar frames switch between them while the tab-change listener keeps their background and
 * selected state in sync. An ArcMenu with five icon items sits above the tabs, and the boolean
 * flag records whether the dimming overlay meng is showing with the menu opened. Opening and
 * closing the menu go through the Handler: message 1 comes from the menu's control button, message
 * 2 from dismissals by the overlay or a tab change. Every menu item needs a stored uteamid before
 * it opens its screen.
 */
package com.jalsatro.guide.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;

import com.capricorn.ArcMenu;
import com.jalsatro.guide.R;
import com.jalsatro.guide.common.Constant;
import com.jalsatro.guide.utils.CloseActivityClass;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ShowToast")
public class MainActivity extends TabActivity implements View.OnClickListener {
	private String TAG = "MainActivity";
	/**
	 * Public and static, so the tab host can be reached without a MainActivity instance; each
	 * onCreate replaces it.
	 */
	public static TabHost mTabHost;
	private FrameLayout myfeedFl, homeFl;
	private ImageView myfeedIv, homeIv;
	/**
	 * True while the overlay is visible; every path that hides meng resets it, and a tab change
	 * collapses the menu only when it is true.
	 */
	private boolean flag = false;
	private View meng;

	/**
	 * The index into this array is the position that initArcMenu's switch maps to a target screen,
	 * so reordering the icons changes which screen each one opens.
	 */
	private static final int[] ITEM_DRAWABLES = { R.drawable.lx1,
			R.drawable.dp1, R.drawable.dm1, R.drawable.sj1, R.drawable.wm1 };
	ArcMenu arcMenu2;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Both cases rotate the hint icon from the expanded state read before switchState
				// runs, and they differ only in the argument passed to switchState.
				arcMenu2.mHintView.startAnimation(createHintSwitchAnimation(arcMenu2.mArcLayout
						.isExpanded()));
				arcMenu2.mArcLayout.switchState(true);
				break;
			case 2:
				arcMenu2.mHintView.startAnimation(createHintSwitchAnimation(arcMenu2.mArcLayout
						.isExpanded()));
				arcMenu2.mArcLayout.switchState(false);
				break;

			}
		}
	};

	/** 动画效果的处理 */
	private static Animation createHintSwitchAnimation(boolean expanded) {
		// Rotates about the view's centre: from 135 to 0 degrees when expanded, otherwise from 0
		// to 135, over 100 ms; setFillAfter keeps the end angle so the icon stays rotated.
		Animation animation = new RotateAnimation(expanded ? 135 : 0,
				expanded ? 0 : 135, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setStartOffset(0);
		animation.setDuration(100);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setFillAfter(true);
		return animation;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		/** 程序退出监听 */
		CloseActivityClass.activityList.add(this);

		mTabHost = getTabHost();

		TabHost.TabSpec spec_1, spec_2;

		// The tags "index" and "home" are the ids compared in onTabChanged, so renaming a tag here
		// breaks the bar styling.
		spec_1 = mTabHost.newTabSpec("index");
		spec_2 = mTabHost.newTabSpec("home");

		spec_1.setIndicator("index").setContent(
				new Intent(this, IndexActivity.class));
		spec_2.setIndicator("home").setContent(
				new Intent(this, HomeActivity.class));

		mTabHost.addTab(spec_1);
		mTabHost.addTab(spec_2);

		mTabHost.setCurrentTab(0);

		myfeedFl = (FrameLayout) findViewById(R.id.MyGroup_layout);
		homeFl = (FrameLayout) findViewById(R.id.home_layout);

		myfeedIv = (ImageView) findViewById(R.id.image_myfeed);
		homeIv = (ImageView) findViewById(R.id.image_home);
		// The first tab's bar item is marked selected by hand because the tab-change listener is
		// registered only further down.
		myfeedFl.setSelected(true);
		myfeedIv.setSelected(true);
		meng = findViewById(R.id.meng);
		arcMenu2 = (ArcMenu) findViewById(R.id.arc_menu_2);

		myfeedFl.setOnClickListener(this);
		homeFl.setOnClickListener(this);

		initArcMenu(arcMenu2, ITEM_DRAWABLES);
		/** 开启动画效果的监听 */
		arcMenu2.controlLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the overlay and flag together and always sends message 1, so flag and
				// the menu's expanded state must change in step.
				if (!flag) {
					meng.setVisibility(View.VISIBLE);
					flag = true;
				} else {
					meng.setVisibility(View.GONE);
					flag = false;
				}
				handler.sendEmptyMessage(1);
			}
		});

		meng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the overlay closes the menu through message 2, then hides the overlay
				// and clears flag.
				handler.sendEmptyMessage(2);
				meng.setVisibility(View.GONE);
				flag = false;
			}
		});

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals("index")) {
					// An open menu is collapsed on a tab change so the overlay never stays over
					// the new tab.
					if (flag) {
						handler.sendEmptyMessage(2);
						meng.setVisibility(View.GONE);
						flag = false;
					}
					myfeedFl.setBackgroundResource(R.drawable.mwbg1);
					homeFl.setBackgroundResource(R.drawable.mwbg2);
					myfeedFl.setSelected(true);
					myfeedIv.setSelected(true);
					homeFl.setSelected(false);
					homeIv.setSelected(false);
				} else if (tabId.equals("home")) {
					if (flag) {
						handler.sendEmptyMessage(2);
						meng.setVisibility(View.GONE);
						flag = false;
					}
					myfeedFl.setBackgroundResource(R.drawable.mwbg2);
					homeFl.setBackgroundResource(R.drawable.mwbg1);
					myfeedFl.setSelected(false);
					myfeedIv.setSelected(false);
					homeFl.setSelected(true);
					homeIv.setSelected(true);
				}
			}
		});
		mTabHost.setCurrentTab(0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case (R.id.MyGroup_layout):
			mTabHost.setCurrentTab(0);
			break;
		case (R.id.home_layout):
			// Only tab 1 is guarded against re-selecting the current tab; tab 0 is set
			// unconditionally.
			if (mTabHost.getCurrentTab() != 1) {
				mTabHost.setCurrentTab(1);
			}
			break;
		}
	}

	/** 处理弹出图片的点击点击事件 */
	private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);

			// Copied into a final local so each anonymous listener keeps its own index rather than
			// the changing loop variable.
			final int position = i;
			menu.addItem(item, new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Any item tap hides the overlay and clears flag first, even when the uteamid
					// check below then stops navigation.
					meng.setVisibility(View.GONE);
					flag = false;
					switch (position) {
					case 0:
						// Each case needs a non-empty uteamid from SharedPreferenceUtil, where the
						// null default counts as empty; without one a toast is shown and no screen
						// opens.
						if (StringUtils.isEmpty(SharedPreferenceUtil
								.getInstance(getApplicationContext())
								.getStringValue("uteamid", null))) {
							ToastUtils.showToast(getApplicationContext(),
									"当前无团");
							return;
						}
						Intent intent = new Intent(MainActivity.this,
								ContactActivity.class);
						startActivity(intent);
						break;
					case 1:
						if (StringUtils.isEmpty(SharedPreferenceUtil
								.getInstance(getApplicationContext())
								.getStringValue("uteamid", null))) {
							ToastUtils.showToast(getApplicationContext(),
									"当前无团");
							return;
						}
						Intent intent1 = new Intent(MainActivity.this,
								CommentActivity.class);
						startActivity(intent1);
						break;
					case 2:
						if (StringUtils.isEmpty(SharedPreferenceUtil
								.getInstance(getApplicationContext())
								.getStringValue("uteamid", null))) {
							ToastUtils.showToast(getApplicationContext(),
									"当前无团");
							return;
						}
						Intent intent2 = new Intent(MainActivity.this,
								CallTheRollActivity.class);
						startActivity(intent2);
						break;
					case 3:	
						if (StringUtils.isEmpty(SharedPreferenceUtil
								.getInstance(getApplicationContext())
								.getStringValue("uteamid", null))) {
							ToastUtils.showToast(getApplicationContext(),
									"当前无团");
							return;
						}
						Intent intent3 = new Intent(MainActivity.this,
								EventActivity.class);
						startActivity(intent3);
						break;
					case 4:
						if (StringUtils.isEmpty(SharedPreferenceUtil
								.getInstance(getApplicationContext())
								.getStringValue("uteamid", null))) {
							ToastUtils.showToast(getApplicationContext(),
									"当前无团");
							return;
						}
						// Item 4 picks between two screens by comparing Constant.type with a fixed
						// label.
						if (Constant.type.equals("国内接待")) {

							Intent intent4 = new Intent(MainActivity.this,
									ConventionInChinaActivity.class);
							startActivity(intent4);
						} else {
							Intent intent4 = new Intent(MainActivity.this,
									ConventionActivity.class);
							startActivity(intent4);
						}
						break;
					default:
						break;
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng's onResume and onPause calls are paired across these two callbacks and must stay
		// balanced.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
