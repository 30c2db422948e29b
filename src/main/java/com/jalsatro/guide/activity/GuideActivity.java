/*
 * First-run guide that pages through four fixed layouts. All four are inflated once and kept in a
 * list, so the adapter only attaches and detaches the same views. The start button in the last
 * layout opens LoginActivity and finishes this screen, so pressing back does not return to the
 * guide.
 */
package com.jalsatro.guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jalsatro.guide.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次运行的引导页，最后一页进入登录页
 */
public class GuideActivity extends Activity {

	private final int[] pageLayouts = { R.layout.what_new_one, R.layout.what_new_two,
			R.layout.what_new_three, R.layout.what_new_four };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guide_layout);
		final List<View> pages = new ArrayList<View>();
		for (int layout : pageLayouts) {
			// Inflated with a null parent because the pager adds each page itself in
			// instantiateItem.
			pages.add(getLayoutInflater().inflate(layout, null));
		}
		// Only the last page's button is looked up, so the order of pageLayouts decides which
		// layout must contain iv_start_weibo.
		pages.get(pages.size() - 1).findViewById(R.id.iv_start_weibo)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(GuideActivity.this, LoginActivity.class));
						finish();
					}
				});
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A view can have only one parent, so this relies on destroyItem having removed
				// the stored view before the pager asks for the same position again.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
