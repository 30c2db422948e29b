/*
 * Shows the image named by the PATH extra. On save it cuts the largest centred square, writes it
 * as a JPEG in the image download directory and returns that file's path under PATH with
 * RESULT_OK. Cancel finishes without a result. An empty path or an image that cannot be decoded
 * closes the screen with a toast, because saveCrop expects mBitmap to be set.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.utils.FileUtils;
import com.jalsatro.guide.utils.ImageUtil2;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片：传入PATH，保存时取中间的正方形存为新文件，结果的PATH是新文件
 */
public class CropImageActivity extends BaseActivity {
	private ImageView cropImage;
	private Button save, cancel;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		initview();
	}

	@Override
	public void findviewbyid() {
		cropImage = (ImageView) findViewById(R.id.crop_image);
		save = (Button) findViewById(R.id.save);
		cancel = (Button) findViewById(R.id.cancel);
	}

	@Override
	public void initLisener() {
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCrop();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initdata() {
		String path = getIntent().getStringExtra("PATH");
		mBitmap = StringUtils.isEmpty(path) ? null : ImageUtil2.getImageFromLocal(path);
		if (mBitmap == null) {
			ToastUtils.showToast(this, "图片读取失败");
			finish();
			return;
		}
		cropImage.setImageBitmap(mBitmap);
	}

	private void saveCrop() {
		// Worked example: a 400x300 image gives size 300, x offset (400-300)/2 = 50 and y offset
		// 0, so columns 50 to 349 are kept.
		int size = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
		Bitmap crop = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - size) / 2,
				(mBitmap.getHeight() - size) / 2, size, size);
		// The timestamp in the name keeps a new crop from overwriting an earlier one.
		File file = new File(FileUtils.getImageDownloadDir(this), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			ToastUtils.showToast(this, "图片保存失败");
			return;
		}
		Intent data = new Intent();
		data.putExtra("PATH", file.getPath());
		setResult(RESULT_OK, data);
		finish();
	}
}
