/*
 * Uses FragmentHome as the whole content area, with no layout of its own. replace puts a new
 * fragment in place each time onCreate runs.
 */
package com.jalsatro.guide.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalsatro.guide.fragment.FragmentHome;

/** 主界面的“我的”页：显示 FragmentHome */
public class HomeActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new FragmentHome()).commit();
	}
}
