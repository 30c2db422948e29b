/*
 * Full-screen pager over the image_urls extra, opening at image_index with an "n/total" indicator.
 * Each page is inflated from a layout with a loading view, which the loader's listener hides when
 * loading ends. The page-change listener reads urls, which initdata assigns before any page can be
 * selected.
 */
package com.jalsatro.guide.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 查看大图：image_urls是全部图片地址，从第image_index张开始，可左右翻页
 */
public class ImagePagerActivity extends BaseActivity {
	private ViewPager pager;
	private TextView indicator;
	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		initview();
	}

	@Override
	public void findviewbyid() {
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
	}

	@Override
	public void initLisener() {
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions start at 0, so the first of five shows 1/5.
				indicator.setText((position + 1) + "/" + urls.length);
			}
		});
	}

	@Override
	public void initdata() {
		urls = getIntent().getStringArrayExtra("image_urls");
		int index = getIntent().getIntExtra("image_index", 0);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Inflated against the container without attaching it, then added explicitly
				// below.
				View page = mInflater.inflate(R.layout.image_detail_fragment, container, false);
				final View loading = page.findViewById(R.id.loading);
				ImageLoader.getInstance().displayImage(urls[position], (ImageView) page.findViewById(R.id.image),
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// Hidden on success and on failure alike, so a failed load leaves
								// an empty page rather than a loading view that never goes away.
								loading.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								loading.setVisibility(View.GONE);
							}
						});
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Must follow setAdapter. Selecting the start page does not always fire onPageSelected (it
		// does not when index is already 0), so the indicator is set here by hand.
		pager.setCurrentItem(index);
		indicator.setText((index + 1) + "/" + urls.length);
	}
}
