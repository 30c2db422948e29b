/*
 * Tests the picture picking of the bill screens: ten JPEG files are written to the cache dir and
 * Media is registered as the media provider, so the album lists them. The flow picks in the album
 * up to its limit, reviews and deletes a pick in the gallery, submits a bill, and then deletes a
 * key from a bill already saved on the server. Picks live in the static Bimp.tempSelectBitmap, so
 * they carry across the album, the gallery and the bill screen; dir is shared between the test and
 * the provider.
 */
package com.jalsatro.guide.pictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.TestSupport;
import com.jalsatro.guide.activity.AddAccountActivity;
import com.jalsatro.guide.activity.AlbumActivity;
import com.jalsatro.guide.activity.EditAccountActivity;
import com.jalsatro.guide.activity.GalleryActivity;
import com.jalsatro.guide.activity.KeepAccountActivity;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.photo.Bimp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The album keeps to picture_max new picks; the gallery's 删除 drops a pick, or an uploaded key from billImage. */
public class AlbumTest extends TestSupport {
	/**
	 * Read by Media at query time, so it must be set before any screen queries the provider.
	 */
	static File dir;

	/** The device's media store: ten photos. */
	public static class Media extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the URI, selection and order and always returns the same ten rows; the values
		 * fill the first two requested columns as id and path, and MatrixCursor rejects a row
		 * whose length differs from the projection, so the caller must ask for exactly two
		 * columns.
		 */
		public Cursor query(Uri u, String[] projection, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 1; i <= 10; i++) {
				c.addRow(new Object[] { "" + i, new File(dir, "p" + i + ".jpg").getPath() });
			}
			return c;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void albumKeepsToPictureMaxAndGalleryDeletes() throws Exception {
		// The cache dir of the app from TestSupport holds the photos, so their paths are real
		// readable files.
		dir = app.getCacheDir();
		for (int i = 1; i <= 10; i++) {
			try (FileOutputStream o = new FileOutputStream(new File(dir, "p" + i + ".jpg"))) {
				// Each file is a blank 40x30 JPEG; only its existence and decodability matter
				// here.
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
			}
		}
		// "media" is the MediaStore authority, so the album's queries resolve to Media.
		Robolectric.setupContentProvider(Media.class, "media");

		// 记账's photo menu, 从相册选择: nine picks at most
		ActivityController<AddAccountActivity> screen = Robolectric.buildActivity(AddAccountActivity.class).setup();
		AddAccountActivity add = screen.get();
		add.findViewById(R.id.popup_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.openphoto).performClick();
		AlbumActivity album = open(AlbumActivity.class, nextStarted(add));
		GridView grid = album.findViewById(R.id.myGrid);
		// Ten clicks in order; the tenth goes over the limit and is refused with the toast.
		for (int i = 0; i < 10; i++) {
			grid.performItemClick(null, i, i);
		}
		assertEquals("最多选择9张图片", lastToast());
		assertEquals(9, Bimp.tempSelectBitmap.size());
		album.findViewById(R.id.ok_button).performClick();
		assertTrue(album.isFinishing());

		// the picked photo opens the gallery, whose 删除 drops the pick
		screen.pause().resume();
		add.findViewById(R.id.popup_pic).performClick();
		GalleryActivity gallery = open(GalleryActivity.class, nextStarted(add));
		gallery.findViewById(R.id.gallery_del).performClick();
		assertEquals(8, Bimp.tempSelectBitmap.size());
		// Picks are kept in click order, so deleting the first (p1) leaves p2 in front.
		assertEquals(new File(dir, "p2.jpg").getPath(), Bimp.tempSelectBitmap.get(0).getImagePath());
		assertEquals(8, ((ViewPager) gallery.findViewById(R.id.gallery01)).getAdapter().getCount());

		// 提交 refused (no team stored yet), then again: the bill takes the eight picks
		login("13800138000", "123456");
		add.findViewById(R.id.mealfee).performClick();
		add.findViewById(R.id.account_1).performClick();
		// This first submit fails because no uteamid is stored yet.
		add.findViewById(R.id.account_submit).performClick();
		waitUntil(() -> "提交失败".equals(lastToast()));
		// A random team keeps the bill list below to this one bill.
		String billTeam = "album-test-" + UUID.randomUUID();
		SharedPreferenceUtil.getInstance(app).insertStringData("uteamid", billTeam);
		add.findViewById(R.id.account_submit).performClick();
		waitUntil(() -> "提交成功".equals(lastToast()));
		String bills = request("http://www.tourguide.example/app/billList?teamid=" + billTeam);
		// The eight keys are joined with "@@" after each one, e.g. "k1.jpg@@k2.jpg@@" and so on,
		// eight times.
		assertTrue(bills, bills.matches("(?s).*\"billimage\":\"(\\w+\\.jpg@@){8}\".*"));

		// a saved bill's pictures: 删除 answers the keys left
		String team = "album-test-" + UUID.randomUUID();
		login("13800138000", "123456");
		// The saved bill is created directly on the server with three image keys.
		request("http://www.travelguide.example/app/addBill", "bills", "[{\"uteamid\":\"" + team + "\",\"teambill\":[{\"uuid\":\"\",\"ctype\":\"支出\","
				+ "\"ctitle\":\"交通\",\"namount\":\"50\",\"ddate\":\"2024-05-02\",\"billimage\":\"a.jpg@@b.jpg@@c.jpg\"}]}]");
		SharedPreferenceUtil.getInstance(app).insertStringData("uteamid", team);
		KeepAccountActivity list = Robolectric.buildActivity(KeepAccountActivity.class).setup().get();
		ListView days = list.findViewById(R.id.act_keepaccount_listview);
		// Waits for more than two rows; row 1 is then read as the day holding the seeded bill.
		waitUntil(() -> days.getAdapter().getCount() > 2);
		ListView lines = days.getAdapter().getView(1, null, days).findViewById(R.id.keepaccount_item_NoScrollListView);
		lines.getAdapter().getView(0, null, lines).performClick();
		EditAccountActivity edit = open(EditAccountActivity.class, nextStarted(list));
		edit.findViewById(R.id.popup_pic).performClick();
		GalleryActivity uploaded = open(GalleryActivity.class, nextStarted(edit));
		uploaded.findViewById(R.id.gallery_del).performClick();
		// Deleting the shown first key leaves the other two, joined the same way, in the billImage
		// extra of the result.
		assertEquals("b.jpg@@c.jpg", shadowOf(uploaded).getResultIntent().getStringExtra("billImage"));
	}
}
