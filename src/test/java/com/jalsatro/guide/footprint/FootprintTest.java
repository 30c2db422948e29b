/*
 * Exercises the footprint list, the add-footprint screen and the map screens with Robolectric,
 * logged in with the seeded team stored before each test. openList starts the list for an ongoing
 * route and waits for a seeded check-in, so later steps can click its rows. Follow-on screens are
 * built from the Intent the previous screen started. Map checks read markers, camera target and
 * polylines from the AMap of each screen's fragment or MapView.
 */
package com.jalsatro.guide.footprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.jalsatro.guide.R;
import com.jalsatro.guide.TestSupport;
import com.jalsatro.guide.activity.AddFootPrintActivity;
import com.jalsatro.guide.activity.FootPrintListActivity;
import com.jalsatro.guide.activity.FootPrintShowMapActivity;
import com.jalsatro.guide.activity.GuideTrackShowMapActivity2;
import com.jalsatro.guide.activity.ScenaryMapActivity;
import com.jalsatro.guide.application.AppConstant;
import com.jalsatro.guide.common.Constant;
import com.jalsatro.guide.entity.GuideTrack;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.UserUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Footprints and maps on the backend stand-in: seed team ed57a803 (上海经典三日游) of 13800138000. */
public class FootprintTest extends TestSupport {

	/**
	 * Every test starts logged in with the team id stored, where the list and add screens read it.
	 */
	@Before
	public void loggedInOnTeam() {
		login("13800138000", "123456");
		SharedPreferenceUtil.getInstance(app).insertStringData("uteamid", "ed57a803-de85-4955-bac9-fbea2cf26e5b");
	}

	private FootPrintListActivity openList() {
		// The wait on 外滩 makes sure the first load has put rows on the screen before a test clicks
		// them.
		Intent intent = new Intent(app, FootPrintListActivity.class).putExtra("isunderwayRoute", true);
		final FootPrintListActivity list = Robolectric.buildActivity(FootPrintListActivity.class, intent).setup().get();
		waitUntil(() -> find(list.findViewById(R.id.footlist_listview), "外滩") != null);
		return list;
	}

	/** The clickable view holding a TextView with that text, or the TextView itself; null when none. */
	private static View find(View v, String text) {
		// Unlike the event test's search, hidden views match here too.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					// On the way back up, a group with a click listener replaces a match that has
					// none, so the lowest clickable ancestor is returned: a clickable row holding
					// a plain TextView yields the row, while a clickable TextView is kept; with no
					// listeners anywhere, the TextView itself comes back.
					return found.hasOnClickListeners() || !v.hasOnClickListeners() ? found : v;
				}
			}
		}
		return null;
	}

	@Test
	public void listShowsTheTeamsCheckinsByDay() {
		FootPrintListActivity list = openList();
		View listView = list.findViewById(R.id.footlist_listview);
		assertNotNull(find(listView, "豫园"));
		// The stay time is shown in minutes.
		assertNotNull(find(listView, "75分钟"));
		assertEquals(View.GONE, list.findViewById(R.id.footlistnull_layout).getVisibility());
	}

	@Test
	public void addedFootprintShowsInTheList() {
		final FootPrintListActivity list = openList();
		list.findViewById(R.id.act_footprintlist_footprinting).performClick();
		Intent started = nextStarted(list);
		final AddFootPrintActivity add = open(AddFootPrintActivity.class, started);
		// the location stand-in's fix (天安门) and the POI stand-in's places near it
		final ListView places = (ListView) add.findViewById(R.id.addaccountchoicemerchant_listview);
		waitUntil(() -> find(places, "故宫博物院") != null);
		// a second fix while the screen is open: the places of the new search, not twice
		ListAdapter shown = ((HeaderViewListAdapter) places.getAdapter()).getWrappedAdapter();
		int count = shown.getCount();
		// The last item's identity marks the current results; a new search replaces them with new
		// objects.
		Object last = shown.getItem(count - 1);
		// Broadcasting GetLocationSuccess makes the open screen search again.
		app.sendBroadcast(new Intent(Constant.GetLocationSuccess));
		waitUntil(() -> shown.getItem(shown.getCount() - 1) != last);
		// An unchanged count shows the new results replaced the old ones instead of being
		// appended.
		assertEquals(count, shown.getCount());
		find(places, "故宫博物院").performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否以此坐标踩点?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Advances the main looper 100 ms on each poll, so work posted with a delay runs before
		// the screen can finish.
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return add.isFinishing();
		});
		assertEquals("添加成功", lastToast());
		assertEquals(FootPrintListActivity.AddFootPrintSuccess, shadowOf(add).getResultCode());

		// The list only reloads when it gets this result code, which the test delivers by hand.
		shadowOf(list).receiveResult(started, FootPrintListActivity.AddFootPrintSuccess, null);
		waitUntil(() -> find(list.findViewById(R.id.footlist_listview), "故宫博物院") != null);
	}

	/** The session is gone and the refresh's login refused (the password changed elsewhere): the retry fails too. */
	@Test
	public void aRetryThatFailsAgainClosesItsLoadingDialog() {
		// Drops the session; with the saved password wrong, the login made during the refresh is
		// refused.
		AppConstant.cookieStore = null;
		saveAccount("13800138000", "changed");
		FootPrintListActivity list = Robolectric.buildActivity(FootPrintListActivity.class,
				new Intent(app, FootPrintListActivity.class)).setup().get();
		list.requestCookiesTimes = 299; // the last refresh that BaseActivity makes
		Dialog first = ShadowDialog.getLatestDialog();
		// The first loading dialog is replaced by the retry's own, which must be dismissed once
		// the retry fails.
		waitUntil(() -> ShadowDialog.getLatestDialog() != first && !ShadowDialog.getLatestDialog().isShowing());

		AddFootPrintActivity add = Robolectric.buildActivity(AddFootPrintActivity.class).setup().get();
		ListView places = (ListView) add.findViewById(R.id.addaccountchoicemerchant_listview);
		waitUntil(() -> find(places, "故宫博物院") != null);
		find(places, "故宫博物院").performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the button's click is posted
		// The add screen's retry is limited in the same way, so its loading dialog must also
		// close.
		add.requestCookiesTimes = 299;
		Dialog adding = ShadowDialog.getLatestDialog();
		waitUntil(() -> ShadowDialog.getLatestDialog() != adding && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void checkinOpensItsPlaceOnTheMap() {
		FootPrintListActivity list = openList();
		find(list.findViewById(R.id.footlist_listview), "外滩").performClick();
		FootPrintShowMapActivity map = open(FootPrintShowMapActivity.class, nextStarted(list));
		assertEquals("外滩", ((TextView) map.findViewById(R.id.act_footprintshowmap_title)).getText().toString());
		AMap aMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(1, aMap.getMarkers().size());
		// The single marker sits on the check-in's coordinates and the camera is centred on its
		// longitude.
		assertEquals(31.241701, aMap.getMarkers().get(0).getPosition().latitude, 1e-6);
		assertEquals(121.490317, aMap.getCameraPosition().target.longitude, 1e-6);
	}

	@Test
	public void scenaryMapMarksTheGivenPlace() {
		// The coordinates travel as strings in the Intent extras.
		Intent intent = new Intent(app, ScenaryMapActivity.class).putExtra("title", "豫园")
				.putExtra("latitude", "31.227241").putExtra("longitude", "121.492156");
		ScenaryMapActivity map = Robolectric.buildActivity(ScenaryMapActivity.class, intent).setup().get();
		assertEquals("豫园", ((TextView) map.findViewById(R.id.act_map_title)).getText().toString());
		AMap aMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.bigmap)).getMap();
		assertEquals(121.492156, aMap.getMarkers().get(0).getPosition().longitude, 1e-6);
	}

	@Test
	public void guideTrackMapDrawsTheStoredTrack() {
		FootPrintListActivity list = openList();
		list.findViewById(R.id.act_footprintlist_guidetrack).performClick();
		final AMap track2 = ((MapView) open(GuideTrackShowMapActivity2.class, nextStarted(list))
				.findViewById(R.id.map)).getMap();
		// Waits until the track from the server has been drawn; the first line starts at 外滩's
		// longitude.
		waitUntil(() -> track2.getPolylines().size() >= 2);
		assertEquals(121.490317, track2.getPolylines().get(0).getPoints().get(0).longitude, 1e-6);
		// The guide's own position is shown as well.
		assertNotNull(track2.getMyLocation());
	}

	@Test
	public void guideTrackMapWithoutNetworkDrawsTheLocalTrack() {
		String team = "ed57a803-de85-4955-bac9-fbea2cf26e5b";
		// Stores two local track points, each JSON record followed by the separator.
		UserUtil.saveGuideTrackRecord(app,
				GuideTrack.toJSON(new GuideTrack(team, "121.490317", "31.241701", "外滩", "中山东一路", "2026-01-01 09:00:00"))
						+ StringUtils.getSeparator()
						+ GuideTrack.toJSON(new GuideTrack(team, "121.492156", "31.227241", "豫园", "安仁街", "2026-01-01 10:00:00"))
						+ StringUtils.getSeparator());
		// Without an active network the screen shows a toast and falls back to the stored track.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		GuideTrackShowMapActivity2 map = Robolectric.buildActivity(GuideTrackShowMapActivity2.class).setup().get();
		assertEquals("请检查您的网络", lastToast());
		// The two stored points are joined into one polyline.
		assertEquals(1, ((MapView) map.findViewById(R.id.map)).getMap().getPolylines().size());
	}
}
