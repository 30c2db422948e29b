/*
 * Full-screen pager preview with a delete button, working in one of two modes chosen by the
 * position extra. In uploaded mode it pages over keys split from the billImage extra and loads
 * each one through ImageLoader. After each delete it returns the remaining keys, joined again with
 * "@@". In the other mode it pages over Bimp.tempSelectBitmap, decodes the local files and deletes
 * from that shared list directly. getCount serves both the adapter and the delete handler, so both
 * read the same source.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.utils.ImageUtil2;
import com.jalsatro.guide.utils.photo.Bimp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 大图预览，可删除当前图片。
 * position为"1"时预览相册选中的图片（Bimp.tempSelectBitmap）；
 * position为"0"时预览已上传的billImage（"@@"分隔的key），删除后把剩下的billImage作为结果返回。
 */
public class GalleryActivity extends BaseActivity {
	private static final String IMAGE_HOST = "http://images.guide-app.example/";
	private ViewPager pager;
	private Button back, del, send;
	private boolean isUploaded;
	private ArrayList<String> keys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		initview();
	}

	@Override
	public void findviewbyid() {
		pager = (ViewPager) findViewById(R.id.gallery01);
		back = (Button) findViewById(R.id.gallery_back);
		del = (Button) findViewById(R.id.gallery_del);
		send = (Button) findViewById(R.id.send_button);
	}

	@Override
	public void initLisener() {
		OnClickListener close = new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		back.setOnClickListener(close);
		send.setOnClickListener(close);
		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page index doubles as the list index, because both modes map page n to
				// element n.
				int index = pager.getCurrentItem();
				if (isUploaded) {
					keys.remove(index);
					StringBuilder billImage = new StringBuilder();
					for (String key : keys) {
						// The separator goes only between keys: ["a","b"] gives "a@@b", and an
						// empty list gives an empty string.
						billImage.append(billImage.length() > 0 ? "@@" : "").append(key);
					}
					Intent data = new Intent();
					data.putExtra("billImage", billImage.toString());
					// The result is set again on every delete, so the last one stands when the
					// screen closes.
					setResult(RESULT_OK, data);
				} else {
					Bimp.tempSelectBitmap.remove(index);
				}
				// Deleting the last image closes the screen, because an empty pager has nothing to
				// show.
				if (getCount() == 0) {
					finish();
					return;
				}
				// A fresh adapter rebuilds every page, since this adapter keeps the default
				// getItemPosition. The index is then clamped: deleting the last of three pages
				// (index 2) leaves two pages and shows index 1.
				pager.setAdapter(new GalleryAdapter());
				pager.setCurrentItem(Math.min(index, getCount() - 1));
			}
		});
	}

	@Override
	public void initdata() {
		// Any other value, including a missing extra, selects the local mode.
		isUploaded = "0".equals(getIntent().getStringExtra("position"));
		if (isUploaded) {
			// Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
			// remove on it would throw.
			keys = new ArrayList<String>(Arrays.asList(getIntent().getStringExtra("billImage").split("@@")));
		}
		pager.setAdapter(new GalleryAdapter());
	}

	private int getCount() {
		return isUploaded ? keys.size() : Bimp.tempSelectBitmap.size();
	}

	class GalleryAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return GalleryActivity.this.getCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new view is built for each position and removed again in destroyItem; nothing is
			// cached.
			ImageView image = new ImageView(GalleryActivity.this);
			if (isUploaded) {
				ImageLoader.getInstance().displayImage(IMAGE_HOST + keys.get(position), image);
			} else {
				image.setImageBitmap(ImageUtil2.getImageFromLocal(Bimp.tempSelectBitmap.get(position).getImagePath()));
			}
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
