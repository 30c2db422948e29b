/*
 * Drives the event, review and supplier screens through Robolectric against the test server, as a
 * guide on a seeded team would. Each test builds an activity, clicks its views, then takes the
 * Intent the screen started from shadowOf(...) and builds the next screen with it, so the test,
 * not the system, moves between screens. Server replies arrive asynchronously, so list and toast
 * checks poll with waitUntil before reading adapters or views. The @Before step stores the team id
 * in shared preferences, where the submit and list screens read it; a test that needs no team
 * overwrites it afterwards.
 */
package com.jalsatro.guide.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.SupportMapFragment;
import com.jalsatro.guide.R;
import com.jalsatro.guide.TestSupport;
import com.jalsatro.guide.activity.AddReViewTourActivity;
import com.jalsatro.guide.activity.AlbumActivity;
import com.jalsatro.guide.activity.CropImageActivity;
import com.jalsatro.guide.activity.EventActivity;
import com.jalsatro.guide.activity.ReViewTourListActivity;
import com.jalsatro.guide.activity.ScenaryMapActivity;
import com.jalsatro.guide.activity.ScenseDetailActivity;
import com.jalsatro.guide.activity.SubmitEventActivity;
import com.jalsatro.guide.activity.SupplierDetailActivity;
import com.jalsatro.guide.application.AppConstant;
import com.jalsatro.guide.entity.ActivityInfo;
import com.jalsatro.guide.entity.EventInfo;
import com.jalsatro.guide.entity.ReviewTourBean;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.UserUtil;
import com.jalsatro.guide.utils.photo.Bimp;
import com.jalsatro.guide.utils.photo.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Events, reviews and suppliers on the backend stand-in: seed team ed57a803 (上海经典三日游) of 13800138000. */
public class EventTest extends TestSupport {

	/**
	 * Runs before every test so screens that read "uteamid" find the seeded team;
	 * failedSubmitsKeepTheAddTileAndUploadEachPictureOnce replaces it with an empty id later.
	 */
	@Before
	public void onTeam() {
		SharedPreferenceUtil.getInstance(app).insertStringData("uteamid", "ed57a803-de85-4955-bac9-fbea2cf26e5b");
	}

	/** The TextView showing that text under v, or null. */
	private static TextView find(View v, String text) {
		// Depth-first search for the first TextView whose whole text equals the argument; isShown
		// also requires every ancestor to be visible, so hidden rows and gone views never match.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return (TextView) v;
		}
		// Children are searched in index order, so when a text appears twice the earliest child's
		// match is returned.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		// Reached when v is neither a matching TextView nor a group holding one.
		return null;
	}

	/** The titles (events) or supplier names (reviews) of the list's rows. */
	private static List<String> titles(View list) {
		List<String> titles = new ArrayList<>();
		ListAdapter adapter = ((ListView) list).getAdapter();
		// The adapter != null check lets this run before the list has data: an unset adapter gives
		// an empty list, which waitUntil can keep polling.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Items of any other type are skipped, so the result can be shorter than the adapter's
			// count.
			if (item instanceof EventInfo) {
				titles.add(((EventInfo) item).getTitle());
			} else if (item instanceof ReviewTourBean) {
				titles.add(((ReviewTourBean) item).getSuppliername());
			}
		}
		return titles;
	}

	/** Picks one picture as a user does: the add tile (at position tile), 从相册选择, the album's choice, back. */
	private void pickPicture(ActivityController<?> screen, int tile) throws Exception {
		((GridView) screen.get().findViewById(R.id.myGrid)).performItemClick(null, tile, tile);
		// The add tile opens a dialog whose album button must start AlbumActivity; that screen is
		// never run, so the test writes its own picture and adds it to Bimp.tempSelectBitmap, the
		// selection the screen reads.
		ShadowDialog.getLatestDialog().findViewById(R.id.xiangce).performClick();
		assertEquals(AlbumActivity.class.getName(),
				shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
		// nanoTime in the file name keeps each call's file distinct, so two picks give two
		// different pictures.
		File photo = new File(app.getFilesDir(), "photo" + System.nanoTime() + ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 8x8 PNG is written so the screen has an actual image file to decode.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageItem item = new ImageItem();
		item.setImagePath(photo.getPath());
		Bimp.tempSelectBitmap.add(item);
		// Pausing and resuming stands for coming back from the album; the count check below shows
		// the grid was rebuilt from the selection.
		screen.pause().resume();
		// The grid holds the pictures plus one add tile: a pick at tile 0 leaves 2 entries, a pick
		// at tile 1 leaves 3, hence tile + 2.
		assertEquals(tile + 2, ((GridView) screen.get().findViewById(R.id.myGrid)).getAdapter().getCount());
	}

	@Test
	public void eventListShowsTheTeamsEventsAfterLoggingInAgain() {
		saveAccount("13800138000", "123456"); // no session yet: the list's 10002 logs in and asks again
		// setup() runs create, start and resume, so the list's first request is already sent here.
		final EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
		waitUntil(() -> titles(events.findViewById(R.id.event_list)).contains("游客走失"));
		// Once rows are shown, the empty-list placeholder must be hidden.
		assertEquals(View.GONE, events.findViewById(R.id.noEvent).getVisibility());
	}

	@Test
	public void reportedEventWithPictureShowsInTheList() throws Exception {
		login("13800138000", "123456");
		EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
		// The title bar's right view starts SubmitEventActivity; the captured Intent is passed on
		// so the new screen gets the same extras.
		events.findViewById(R.id.right_view).performClick();
		Intent started = shadowOf(events).getNextStartedActivity();
		assertEquals(SubmitEventActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<SubmitEventActivity> screen = Robolectric.buildActivity(SubmitEventActivity.class, started).setup();
		SubmitEventActivity submit = screen.get();
		// Two picks leave the grid as picture, picture, add tile.
		pickPicture(screen, 0);
		pickPicture(screen, 1);
		// the first one deleted: one picture and one add tile
		GridView grid = (GridView) submit.findViewById(R.id.myGrid);
		// Clicking a picture tile, not the add tile, opens a dialog with a delete button.
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		assertEquals(2, grid.getAdapter().getCount());
		// The add tile's item is the string "add" rather than an ImageItem, and it stays last
		// after the deletion.
		assertEquals("add", grid.getAdapter().getItem(1));
		View add = grid.getAdapter().getView(1, null, grid);
		assertEquals(View.VISIBLE, add.findViewById(android.R.id.text1).getVisibility()); // the add tile's word
		// Passing the add tile's view as convertView checks that a reused view hides the word
		// again when it shows a picture.
		assertEquals(View.GONE, grid.getAdapter().getView(0, add, grid).findViewById(android.R.id.text1).getVisibility());
		// nanoTime makes the title unique, so the first row can be matched to this submission even
		// with earlier runs' events on the server.
		String title = "车辆故障" + System.nanoTime();
		((EditText) submit.findViewById(R.id.eventTitle)).setText(title);
		((EditText) submit.findViewById(R.id.eventContent)).setText("大巴空调故障，已更换车辆。");
		// The counter shows characters typed out of 500: the content is 13 characters, 6 + comma +
		// 5 + full stop.
		assertEquals("13/500", ((TextView) submit.findViewById(R.id.wordsCount)).getText().toString());
		submit.findViewById(R.id.submitEvent).performClick();

		// A successful submit starts EventActivity, which is opened here with that started Intent.
		final EventActivity list = open(EventActivity.class, nextStarted(submit));
		assertEquals("提交成功", lastToast());
		final ListView listView = (ListView) list.findViewById(R.id.event_list);
		// More than one row means the reload is done, with the new event among the seeded ones.
		waitUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 1);
		EventInfo first = (EventInfo) listView.getAdapter().getItem(0);
		assertEquals(title, first.getTitle());
		// One picture gives one stored name of 32 hex digits plus .jpg; the assertion message
		// shows the actual value on failure.
		assertTrue(first.getEventimage(), first.getEventimage().matches("[0-9a-f]{32}\\.jpg"));
		View row = listView.getAdapter().getView(0, null, listView);
		// With one picture, only the row's first image slot is visible.
		assertEquals(View.VISIBLE, row.findViewById(R.id.event_pic1).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.event_pic2).getVisibility());
	}

	@Test
	public void emptyEventTitleIsRefused() {
		// Only the content is filled, so the refusal can come only from the empty title.
		SubmitEventActivity submit = Robolectric.buildActivity(SubmitEventActivity.class).setup().get();
		((EditText) submit.findViewById(R.id.eventContent)).setText("内容");
		submit.findViewById(R.id.submitEvent).performClick();
		assertEquals("事件主题不能为空", lastToast());
		// The screen stays open so the user can add the title.
		assertTrue(!submit.isFinishing());
	}

	@Test
	public void addedReviewShowsInTheList() throws Exception {
		login("13800138000", "123456");
		// the route's hotel, as the route list keeps it for the review
		UserUtil.setusupplierid(app, "ht-sh-1");
		UserUtil.setsuppliername(app, "和平饭店");
		final ReViewTourListActivity list = Robolectric.buildActivity(ReViewTourListActivity.class).setup().get();
		// Waits for a seeded review's supplier name, so the list's first load has finished before
		// the add button is used.
		waitUntil(() -> titles(list.findViewById(R.id.act_reviewtourlist_listview)).contains("老正兴菜馆"));
		list.findViewById(R.id.act_reviewtourlist_addreview).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		ActivityController<AddReViewTourActivity> screen = Robolectric.buildActivity(AddReViewTourActivity.class, started).setup();
		final AddReViewTourActivity add = screen.get();
		// The add screen fills the supplier name from the value stored through UserUtil above.
		assertEquals("和平饭店", ((EditText) add.findViewById(R.id.act_addreviewtour_suppliername)).getText().toString());
		pickPicture(screen, 0);
		((RatingBar) add.findViewById(R.id.act_addreviewtour_rb)).setRating(3);
		String content = "房间干净，早餐丰富" + System.nanoTime();
		((EditText) add.findViewById(R.id.act_addreviewtour_content)).setText(content);
		add.findViewById(R.id.act_addreviewtour_submit).performClick();
		// The submit is asynchronous: the screen finishes only after the server has accepted the
		// review.
		waitUntil(() -> add.isFinishing());
		assertEquals("点评成功", lastToast());
		// This result code is what makes the list reload.
		assertEquals(ReViewTourListActivity.AddReViewSuccess, shadowOf(add).getResultCode());

		// Robolectric does not deliver results between screens itself; receiveResult hands the
		// list the code it would get on return.
		shadowOf(list).receiveResult(started, ReViewTourListActivity.AddReViewSuccess, null);
		waitUntil(() -> find(list.findViewById(R.id.act_reviewtourlist_listview), content) != null);
		// The content TextView's parent is the row, whose picture, rating and supplier name are
		// checked next.
		View row = (View) find(list.findViewById(R.id.act_reviewtourlist_listview), content).getParent();
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_review_pic1).getVisibility());
		// Three stars as set before submitting; the delta is 0 because the rating must come back
		// exactly.
		assertEquals(3f, ((RatingBar) row.findViewById(R.id.item_review_rb)).getRating(), 0f);
		assertNotNull(find(row, "和平饭店"));
	}

	@Test
	public void supplierAndSceneryDetailsShowTheirPlaceOnTheMap() {
		login("13800138000", "123456");
		ActivityInfo hotel = new ActivityInfo();
		hotel.setUuid("ht-sh-1");
		hotel.setCname("和平饭店");
		hotel.setCcity("上海");
		// The place carries only a uuid, name and city, so the address, phone and map position
		// below come from the server's reply.
		Intent intent = new Intent(app, SupplierDetailActivity.class).putExtra("type", "hotel").putExtra("activity", hotel);
		final SupplierDetailActivity supplier = Robolectric.buildActivity(SupplierDetailActivity.class, intent).setup().get();
		waitUntil(() -> find(supplier.findViewById(R.id.supplierAddress), "上海市黄浦区南京东路28号") != null);
		assertEquals("021-55550006", ((TextView) supplier.findViewById(R.id.supplierPhone)).getText().toString());
		SupportMapFragment map = (SupportMapFragment) supplier.getSupportFragmentManager().findFragmentById(R.id.sumap);
		// The marker sits at the supplier's latitude from the reply.
		assertEquals(31.2408, map.getMap().getMarkers().get(0).getPosition().latitude, 1e-6);
		((ViewGroup) map.getView()).getChildAt(0).performClick(); // the MapView in the fragment's frame
		// Tapping the small map starts ScenaryMapActivity with the coordinates as strings, the
		// longitude with six decimals.
		Intent big = shadowOf(supplier).getNextStartedActivity();
		assertEquals(ScenaryMapActivity.class.getName(), big.getComponent().getClassName());
		assertEquals("121.489900", big.getStringExtra("longitude"));
		// Tapping the phone number opens a call dialog showing the same number.
		supplier.findViewById(R.id.supplierPhone).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("021-55550006", ((TextView) call.findViewById(R.id.dialog_phone)).getText().toString());

		// No uuid here: the scenery is looked up by its name and city.
		ActivityInfo garden = new ActivityInfo();
		garden.setCname("豫园");
		garden.setCcity("上海");
		intent = new Intent(app, ScenseDetailActivity.class).putExtra("type", "scenery").putExtra("activity", garden);
		final ScenseDetailActivity scenery = Robolectric.buildActivity(ScenseDetailActivity.class, intent).setup().get();
		waitUntil(() -> find(scenery.findViewById(R.id.supplierAddress), "上海市黄浦区安仁街18号") != null);
		assertTrue(((TextView) scenery.findViewById(R.id.guideWord)).getText().toString().startsWith("豫园始建于明代"));
		// For scenery the camera is centred on the place, so the camera target is checked rather
		// than a marker.
		assertEquals(121.492156, ((SupportMapFragment) scenery.getSupportFragmentManager().findFragmentById(R.id.smap))
				.getMap().getCameraPosition().target.longitude, 1e-6);
	}

	@Test
	public void detailsAskForTheWholeNameAndCloseTheRetrysDialog() {
		saveAccount("13800138000", "123456"); // no session yet: the 10002 logs in and asks again
		// Both names contain "&", which must reach the server inside one parameter value rather
		// than splitting the query.
		for (String[] asked : new String[][] { { "hotel", "M&M 饭店" }, { "scenery", "豫园 & 城隍庙" } }) {
			// Clearing the cookie store drops the session, so each round goes through a refused
			// request, a login and a retry.
			AppConstant.cookieStore = null;
			// Reset so the wait below matches this round's toast, not the previous round's.
			ShadowToast.reset();
			ActivityInfo place = new ActivityInfo();
			place.setCname(asked[1]);
			place.setCcity("上海");
			Class<? extends Activity> cls = "hotel".equals(asked[0]) ? SupplierDetailActivity.class : ScenseDetailActivity.class;
			Robolectric.buildActivity(cls, new Intent(app, cls).putExtra("type", asked[0]).putExtra("activity", place)).setup();
			waitUntil(() -> "未找到该供应商".equals(lastToast()));
			// The logged parameters must hold the whole name as a single supplier value, with city
			// and type beside it.
			assertTrue(serverLog().contains("{supplier=[" + asked[1] + "], city=[上海], type=[" + asked[0] + "]}"));
			assertTrue(!ShadowDialog.getLatestDialog().isShowing()); // the retry's loading dialog
		}
	}

	@Test
	public void failedSubmitsKeepTheAddTileAndUploadEachPictureOnce() throws Exception {
		saveAccount("13800138000", "123456"); // no session yet: the 10002 logs in and sends again
		SharedPreferenceUtil.getInstance(app).insertStringData("uteamid", ""); // no team today: refused
		ActivityController<AddReViewTourActivity> review = Robolectric.buildActivity(AddReViewTourActivity.class).setup();
		pickPicture(review, 0);
		((EditText) review.get().findViewById(R.id.act_addreviewtour_suppliername)).setText("和平饭店");
		((EditText) review.get().findViewById(R.id.act_addreviewtour_content)).setText("早餐丰富");
		review.get().findViewById(R.id.act_addreviewtour_submit).performClick();
		// The review screen reports the refusal with a toast.
		waitUntil(() -> "点评失败".equals(lastToast()));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// After the failed submit the add tile is still at position 1, right after the one
		// picture.
		assertEquals("add", ((GridView) review.get().findViewById(R.id.myGrid)).getAdapter().getItem(1));

		// Drops the session again so the event screen also begins with a refused request and a
		// login.
		AppConstant.cookieStore = null;
		ActivityController<SubmitEventActivity> event = Robolectric.buildActivity(SubmitEventActivity.class).setup();
		pickPicture(event, 0);
		String title = "车辆故障" + System.nanoTime();
		((EditText) event.get().findViewById(R.id.eventTitle)).setText(title);
		((EditText) event.get().findViewById(R.id.eventContent)).setText("大巴空调故障");
		// Two taps, each refused, so the second submit runs with the same picture still selected.
		for (int tap = 0; tap < 2; tap++) {
			ShadowToast.reset();
			event.get().findViewById(R.id.submitEvent).performClick();
			// Without a team the submit is refused with 当前无团 each time.
			waitUntil(() -> "当前无团".equals(lastToast()));
			assertTrue(!ShadowDialog.getLatestDialog().isShowing());
			assertEquals("add", ((GridView) event.get().findViewById(R.id.myGrid)).getAdapter().getItem(1));
		}
		// Reads the eventimage sent with this title and the empty team id from the server log.
		String images = lastLogged("\"eventimage\":\"([^\"]*)\",\"uteamid\":\"\",\"title\":\"" + title + "\"");
		// A single 32-hex .jpg name shows the one picture went into the request once, not once per
		// tap.
		assertTrue(images, images.matches("[0-9a-f]{32}\\.jpg"));
	}

	@Test
	public void cameraPhotoIsCroppedAfterTheScreenIsRecreated() {
		// Both screens with a picture grid go through the same camera path.
		for (Class<? extends Activity> cls : List.of(AddReViewTourActivity.class, SubmitEventActivity.class)) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls).setup();
			((GridView) screen.get().findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
			// The camera button starts the camera for a result, giving it an output file Uri in
			// EXTRA_OUTPUT.
			ShadowDialog.getLatestDialog().findViewById(R.id.zhaoxiang).performClick();
			ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
			Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			screen.recreate(); // low memory while the camera is open
			// The result goes to the new instance with null data, because the camera writes to the
			// output file, so the screen must still know that path after being recreated.
			shadowOf(screen.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
			Intent crop = shadowOf(screen.get()).getNextStartedActivity();
			assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
			// The crop screen must get the exact path the camera was told to write to.
			assertEquals(output.getPath(), crop.getStringExtra("PATH"));
		}
	}
}
