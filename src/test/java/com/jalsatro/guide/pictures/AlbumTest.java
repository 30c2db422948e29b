package com.jalsatro.guide.pictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.TestSupport;
import com.jalsatro.guide.activity.AlbumActivity;
import com.jalsatro.guide.activity.GalleryActivity;
import com.jalsatro.guide.utils.photo.Bimp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The album keeps to picture_max new picks; the gallery's 删除 drops a pick, or an uploaded key from billImage. */
public class AlbumTest extends TestSupport {
	static File dir;

	/** The device's media store: three photos. */
	public static class Media extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] projection, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 1; i <= 3; i++) {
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
		dir = app.getCacheDir();
		for (int i = 1; i <= 3; i++) {
			try (FileOutputStream o = new FileOutputStream(new File(dir, "p" + i + ".jpg"))) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
			}
		}
		Robolectric.setupContentProvider(Media.class, "media");
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, new Intent().putExtra("picture_max", 2)).setup().get();
		GridView grid = album.findViewById(R.id.myGrid);
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(null, i, i);
		}
		assertEquals("最多选择2张图片", lastToast());
		assertEquals(2, Bimp.tempSelectBitmap.size());

		album.findViewById(R.id.preview).performClick();
		GalleryActivity gallery = open(GalleryActivity.class, shadowOf(album).getNextStartedActivity());
		gallery.findViewById(R.id.gallery_del).performClick();
		assertEquals(1, Bimp.tempSelectBitmap.size());
		assertEquals(new File(dir, "p2.jpg").getPath(), Bimp.tempSelectBitmap.get(0).getImagePath());
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.gallery01)).getAdapter().getCount());
		album.findViewById(R.id.ok_button).performClick();
		assertTrue(album.isFinishing());

		GalleryActivity uploaded = Robolectric.buildActivity(GalleryActivity.class, new Intent()
				.putExtra("position", "0").putExtra("billImage", "demo_picture.png@@b.jpg@@c.jpg")).setup().get();
		uploaded.findViewById(R.id.gallery_del).performClick();
		assertEquals("b.jpg@@c.jpg", shadowOf(uploaded).getResultIntent().getStringExtra("billImage"));
	}
}
