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
import android.widget.ImageView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.TestSupport;
import com.jalsatro.guide.activity.CropImageActivity;
import com.jalsatro.guide.activity.MyInfoActivity;
import com.jalsatro.guide.activity.PerfectDataActivity;
import com.jalsatro.guide.utils.MD5;
import com.jalsatro.guide.utils.SharedPreferenceUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Pictures: a photo taken for the avatar is cropped, shown, uploaded to the picture store and shown again from the images host. */
public class PicturesTest extends TestSupport {
	private String cookie;

	@Test
	public void avatarIsCroppedUploadedAndShownAgainFromTheImagesHost() throws Exception {
		String mobile = "166" + String.format("%08d", System.nanoTime() % 100000000L);
		String uuid = registerByHttp(mobile);
		login(mobile, "123456");
		SharedPreferenceUtil.getInstance(app).insertStringData("uuid", uuid);

		// 拍照 (the device's camera writes a 300x200 photo where the app asked)
		PerfectDataActivity p = Robolectric.buildActivity(PerfectDataActivity.class).setup().get();
		p.findViewById(R.id.head_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choice_one).performClick();
		Intent camera = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		try (OutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);

		// crop: turned right, then the middle square is kept
		Intent cropIntent = shadowOf(p).getNextStartedActivityForResult().intent;
		CropImageActivity crop = open(CropImageActivity.class, cropIntent);
		crop.findViewById(R.id.rotateRight).performClick();
		crop.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		shadowOf(p).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		assertEquals(200, ((ImageView) p.findViewById(R.id.head_icon)).getDrawable().getIntrinsicWidth());
		String key = last("POST upload.qiniu.com/ \\{key=\\[([^\\]]+)\\]");
		assertTrue(key, key.endsWith(".jpg"));

		// the profile keeps the key, and 个人信息 shows the picture from the images host
		p.findViewById(R.id.Lateradded_btn).performClick();
		waitUntil(() -> "提交成功".equals(lastToast()));
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		ImageView avatar = info.findViewById(R.id.myinfo_cavatar);
		waitUntil(() -> serverLog().contains("GET images.tourguide-app.example/" + key + " {} -> 200"));
		waitUntil(() -> {
			Drawable d = avatar.getDrawable();
			return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicWidth() == d.getIntrinsicHeight(); // the square crop, scaled to the view
		});
	}

	/** A new account straight on the stand-in (register code, register, setPassword 123456); its uuid. */
	private String registerByHttp(String mobile) throws Exception {
		String g = "guidecode=P" + mobile + "&mobile=" + mobile;
		send("http://www.tourguide-app.example/app/register/code?" + g, null);
		send("http://www.tourguide-app.example/app/register", g + "&securitycode=" + last("SMS code for " + mobile + ": (\\d+)"));
		String user = send("http://www.tourguide-app.example/app/setPassword", g + "&password=" + MD5.MD5("123456"));
		return user.replaceAll("(?s).*\"uuid\":\"([0-9a-f]+)\".*", "$1");
	}

	private String send(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			String set = c.getHeaderField("Set-Cookie");
			if (set != null) {
				cookie = set.split(";")[0];
			}
			String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(answer, answer.contains("success"));
			return answer;
		}
	}

	/** The group of the last server log line that matches. */
	private static String last(String regex) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex).matcher(serverLog());
		String found = null;
		while (m.find()) {
			found = m.group(1);
		}
		return found;
	}

	private static String serverLog() {
		try {
			return new String(Files.readAllBytes(Paths.get("target/stub-server/server.log")), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
