/*
 * Tests the avatar flow of PerfectDataActivity end to end: a pick without a file path is refused,
 * then a camera photo survives the screen's recreation, runs through a real CropImageActivity, is
 * uploaded, saved in the profile and finally loaded by MyInfoActivity from the images host. A
 * second test checks that the border check code screen hides the sequence for a single picture.
 */
package com.jalsatro.guide.pictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.TestSupport;
import com.jalsatro.guide.activity.CheckCodeActivity;
import com.jalsatro.guide.activity.CropImageActivity;
import com.jalsatro.guide.activity.MyInfoActivity;
import com.jalsatro.guide.activity.PerfectDataActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Pictures: a photo taken for the avatar is cropped, shown, uploaded to the picture store and shown again from the images host. */
public class PicturesTest extends TestSupport {
	@Test
	public void avatarIsCroppedUploadedAndShownAgainFromTheImagesHost() throws Exception {
		login(registerGuide(), "123456");

		// 相册: a provider that gives no file path
		ActivityController<PerfectDataActivity> screen = Robolectric.buildActivity(PerfectDataActivity.class).setup();
		PerfectDataActivity p = screen.get();
		p.findViewById(R.id.head_img).performClick();
		// choice_two is the album entry of the avatar menu.
		ShadowDialog.getLatestDialog().findViewById(R.id.choice_two).performClick();
		Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.cloud/photo/1")));
		assertEquals("未在存储卡中找到这个文件", lastToast());

		// 拍照 (the device's camera writes a 300x200 photo where the app asked; the screen is recreated meanwhile)
		p.findViewById(R.id.head_img).performClick();
		// choice_one is the camera entry.
		ShadowDialog.getLatestDialog().findViewById(R.id.choice_one).performClick();
		Intent camera = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 300x200 landscape photo makes the crop's square side the shorter edge, 200.
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		try (OutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result below reaches a recreated instance, so the camera's output path must survive
		// the recreation.
		p = screen.recreate().get();
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);

		// crop: the middle square is kept
		Intent cropIntent = shadowOf(p).getNextStartedActivityForResult().intent;
		// Unlike the profile test, the crop screen is really run with the app's own intent.
		CropImageActivity crop = open(CropImageActivity.class, cropIntent);
		crop.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// The crop's own result intent is handed back, so the real cropped file is what gets shown
		// and uploaded.
		shadowOf(p).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		// Cropping the middle square of 300x200 keeps 200x200, so the shown drawable is 200 wide.
		assertEquals(200, ((ImageView) p.findViewById(R.id.head_icon)).getDrawable().getIntrinsicWidth());
		// Takes the key from the last upload logged by the server; it must be a .jpg name.
		String key = lastLogged("POST upload.qiniu.com/ \\{key=\\[([^\\]]+)\\]");
		assertTrue(key, key.endsWith(".jpg"));

		// the profile keeps the key, and 个人信息 shows the picture from the images host
		p.findViewById(R.id.Lateradded_btn).performClick();
		waitUntil(() -> "提交成功".equals(lastToast()));
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		ImageView avatar = info.findViewById(R.id.myinfo_cavatar);
		// The profile screen must fetch exactly that key from the images host.
		waitUntil(() -> serverLog().contains("GET images.tourguide-app.example/" + key + " {} -> 200"));
		waitUntil(() -> {
			Drawable d = avatar.getDrawable();
			return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicWidth() == d.getIntrinsicHeight(); // the square crop, scaled to the view
		});
	}

	@Test
	public void borderCheckCodeWithOnePictureShowsNoSequence() {
		CheckCodeActivity code = Robolectric.buildActivity(CheckCodeActivity.class,
				new Intent().putExtra("cbordercode", "demo_picture.png")).setup().get();
		assertEquals(View.GONE, code.findViewById(R.id.sequence).getVisibility());
	}
}
