/*
 * Lists every image in the device's external media store, newest first, in a grid. Tapping an
 * image adds it to or removes it from the shared Bimp.tempSelectBitmap list. onCreate copies that
 * list as it stood on entry before initview runs, and the cap on additions counts only images
 * added since then. Images are matched by path, so picks from earlier visits still show their
 * tick. The OK button shows the running total and just closes the screen, so the shared list
 * itself is the result.
 */
package com.jalsatro.guide.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.utils.ImageUtil2;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.photo.Bimp;
import com.jalsatro.guide.utils.photo.ImageItem;
import com.jalsatro.guide.utils.photo.PublicWay;

import java.util.ArrayList;

/**
 * 相册：列出手机里的图片，点选后放进Bimp.tempSelectBitmap；本次最多选picture_max张（默认PublicWay.num）
 */
public class AlbumActivity extends BaseActivity {
	private GridView gridView;
	private TextView noPicture;
	private Button okButton;
	private ArrayList<ImageItem> allImages = new ArrayList<ImageItem>();
	private ArrayList<ImageItem> selectedBefore;
	private int max;
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
		// Copy taken before any tap, so its size is the number already chosen on entry. For
		// example, with 3 chosen on entry and max 9, adding stops once the shared list holds 12.
		selectedBefore = new ArrayList<ImageItem>(Bimp.tempSelectBitmap);
		// Falls back to PublicWay.num when the caller passes no picture_max.
		max = getIntent().getIntExtra("picture_max", PublicWay.num);
		initview();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Null until initdata has built the adapter. Once it exists, resuming redraws the ticks
		// and the count from the shared static list, which may have changed while this screen was
		// paused.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			updateOk();
		}
	}

	@Override
	public void findviewbyid() {
		gridView = (GridView) findViewById(R.id.myGrid);
		noPicture = (TextView) findViewById(R.id.myText);
		okButton = (Button) findViewById(R.id.ok_button);
	}

	@Override
	public void initLisener() {
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = allImages.get(position);
				// Matched by path, not by object, because allImages holds fresh ImageItem objects
				// while the shared list may hold items from an earlier visit.
				ImageItem selected = findSelected(item.getImagePath());
				if (selected != null) {
					Bimp.tempSelectBitmap.remove(selected);
				} else if (Bimp.tempSelectBitmap.size() - selectedBefore.size() >= max) {
					ToastUtils.showToast(AlbumActivity.this, "最多选择" + max + "张图片");
					return;
				} else {
					Bimp.tempSelectBitmap.add(item);
				}
				adapter.notifyDataSetChanged();
				updateOk();
			}
		});
	}

	@Override
	public void initdata() {
		// Only _ID and DATA are read, at indexes 0 and 1 in this projection order.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves allImages empty, which shows the no-picture text below.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.setImageId(cursor.getString(0));
				item.setImagePath(cursor.getString(1));
				allImages.add(item);
			}
			cursor.close();
		}
		noPicture.setVisibility(allImages.isEmpty() ? View.VISIBLE : View.GONE);
		adapter = new AlbumAdapter();
		gridView.setAdapter(adapter);
		updateOk();
	}

	/**
	 * Linear scan of the shared list; a null path never matches.
	 */
	private ImageItem findSelected(String path) {
		for (ImageItem i : Bimp.tempSelectBitmap) {
			if (path != null && path.equals(i.getImagePath())) {
				return i;
			}
		}
		return null;
	}

	private void updateOk() {
		// Counts the whole shared list, including images chosen before entry.
		okButton.setText("完成(" + Bimp.tempSelectBitmap.size() + ")");
	}

	class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return allImages.size();
		}

		@Override
		public Object getItem(int position) {
			return allImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.plugin_camera_select_imageview, parent, false);
			}
			// Grid rows are reused, so both the image and the tick are set on every call, not only
			// after inflating. Each call decodes the file synchronously through ImageUtil2.
			String path = allImages.get(position).getImagePath();
			((ImageView) convertView.findViewById(R.id.image_view)).setImageBitmap(ImageUtil2.getImageFromLocal(path));
			convertView.findViewById(R.id.choosedbt)
					.setVisibility(findSelected(path) != null ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
