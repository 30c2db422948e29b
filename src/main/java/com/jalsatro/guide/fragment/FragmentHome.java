/*
 * Home tab fragment that inflates fra_home once, registers itself as the click listener on six
 * menu entries, and sends each handled tap to its activity through an explicit Intent.
 * findviewbyid has to fill the view fields before initLisener uses them, and both read rootView,
 * so they depend on onCreateView having inflated it. initview from BaseFragment is called once,
 * right after that inflation.
 */
package com.jalsatro.guide.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalsatro.guide.R;
import com.jalsatro.guide.activity.AboutUsActivity;
import com.jalsatro.guide.activity.AdviceActivity;
import com.jalsatro.guide.activity.FindPartnerActivity;
import com.jalsatro.guide.activity.FocusWeChatActivity;
import com.jalsatro.guide.activity.MyInfoActivity;
import com.jalsatro.guide.application.BaseFragment;

public class FragmentHome extends BaseFragment {
	View rootView;
	//关注微信
	LinearLayout fra_home_weixin;
	//寻找伙伴
	LinearLayout fra_home_xunzhao;
	//意见反馈
	LinearLayout fra_home_yijian;
	//推荐有奖
	LinearLayout fra_home_tuijian;
	//关于我们
	LinearLayout fra_home_guanyu;
	//我的信息
	RelativeLayout fra_home_myinfo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Caches the inflated view, so later onCreateView calls, such as when the fragment comes
		// back from the back stack, reuse it without inflating or binding again.
		if (rootView == null) {
			// Inflated with a null parent, so the layout root's layout_ parameters are not
			// resolved against container.
			rootView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fra_home, null);
			initview();
		}
		return rootView;
	}
	@Override
	public void onClick(View v) {
		// fra_home_tuijian is registered but has no case, so its taps reach default and do
		// nothing.
		switch (v.getId()) {
		case R.id.fra_home_myinfo:
			Intent hmemyinfo = new Intent();
			hmemyinfo.setClass(getActivity(), MyInfoActivity.class);
			startActivity(hmemyinfo);
			break;
		case R.id.fra_home_weixin:
			Intent hmeweixin = new Intent();
			hmeweixin.setClass(getActivity(), FocusWeChatActivity.class);
			startActivity(hmeweixin);
			break;
		case R.id.fra_home_xunzhao:
			Intent hmexunzhao = new Intent();
			hmexunzhao.setClass(getActivity(), FindPartnerActivity.class);
			startActivity(hmexunzhao);
			break;
		case R.id.fra_home_yijian:
			Intent hmeyijian = new Intent();
			hmeyijian.setClass(getActivity(), AdviceActivity.class);
			startActivity(hmeyijian);
			break;
		case R.id.fra_home_guanyu:
			Intent hmeguanyu = new Intent();
			hmeguanyu.setClass(getActivity(), AboutUsActivity.class);
			startActivity(hmeguanyu);
			break;
		default:
			break;
		}

	}

	@Override
	public void initdata() {

	}

	@Override
	public void findviewbyid() {
		fra_home_weixin = (LinearLayout) rootView
				.findViewById(R.id.fra_home_weixin);
		fra_home_xunzhao = (LinearLayout) rootView
				.findViewById(R.id.fra_home_xunzhao);
		fra_home_yijian = (LinearLayout) rootView
				.findViewById(R.id.fra_home_yijian);
		fra_home_tuijian = (LinearLayout) rootView
				.findViewById(R.id.fra_home_tuijian);
		fra_home_guanyu = (LinearLayout) rootView
				.findViewById(R.id.fra_home_guanyu);
		fra_home_myinfo=(RelativeLayout) rootView.findViewById(R.id.fra_home_myinfo);
		
	}

	@Override
	public void initLisener() {
		fra_home_weixin.setOnClickListener(this);
		fra_home_xunzhao.setOnClickListener(this);
		fra_home_yijian.setOnClickListener(this);
		fra_home_tuijian.setOnClickListener(this);
		fra_home_guanyu.setOnClickListener(this);
		fra_home_myinfo.setOnClickListener(this);
	}

}
