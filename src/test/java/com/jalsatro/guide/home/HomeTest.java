/*
 * Tests the main tab screen, the team home list, the calendar team picker and location reporting
 * with Robolectric against the test server. Screens inside the TabHost are opened by hand from
 * each tab's intent. The home list sits on the middle page of a three-page pager, and
 * waitForRoutes polls it until it has the head plus the expected day rows. Location fixes are set
 * through the amap.lat and amap.lng system properties and produced by advancing the main looper's
 * clock; defaultFix clears both after each test so the next one gets the default position.
 */
package com.jalsatro.guide.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.capricorn.ArcMenu;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalsatro.guide.R;
import com.jalsatro.guide.TestSupport;
import com.jalsatro.guide.activity.AboutUsActivity;
import com.jalsatro.guide.activity.CallTheRollActivity;
import com.jalsatro.guide.activity.CanlendaActivity;
import com.jalsatro.guide.activity.CommentActivity;
import com.jalsatro.guide.activity.ContactActivity;
import com.jalsatro.guide.activity.ConventionActivity;
import com.jalsatro.guide.activity.ConventionInChinaActivity;
import com.jalsatro.guide.activity.EventActivity;
import com.jalsatro.guide.activity.HomeActivity;
import com.jalsatro.guide.activity.IndexActivity;
import com.jalsatro.guide.activity.MainActivity;
import com.jalsatro.guide.adapter.RouteInChinaAdapter;
import com.jalsatro.guide.calendar.CalendarView;
import com.jalsatro.guide.common.Constant;
import com.jalsatro.guide.entity.HeadInfo;
import com.jalsatro.guide.entity.RouteInfo;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.UserUtil;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** The main screen and the team home on the backend stand-in: 13800138000 has three teams, the current one ed57a803. */
public class HomeTest extends TestSupport {
	/**
	 * Team ids as stored under "uteamid"; tests compare the preference with them after switching
	 * teams.
	 */
	static final String SHANGHAI = "ed57a803-de85-4955-bac9-fbea2cf26e5b";
	static final String BANGKOK = "9e3a5d71-6b2c-4f08-a4d9-7c1e0b8f5a36";

	@After
	public void defaultFix() {
		// Cleared after every test so a later test's fixes fall back to the default position.
		System.clearProperty("amap.lat");
		System.clearProperty("amap.lng");
	}

	private String uteamid() {
		// Empty string when no team is stored.
		return SharedPreferenceUtil.getInstance(app).getStringValue("uteamid", "");
	}

	/** The list on the middle page of the home pager, once it has its adapter. */
	private static ListAdapter waitForRoutes(final Activity index, final int rows) {
		// Child 1 of threeGroup is the middle page of the pager.
		final PullToRefreshListView list = (PullToRefreshListView) ((ViewGroup) index.findViewById(R.id.threeGroup))
				.getChildAt(1).findViewById(R.id.pull_lv);
		// Waits for an exact row count, because any count could still be an earlier team's list: 4
		// is head plus 3 days, 6 is head plus 5.
		waitUntil(() -> list.getRefreshableView().getAdapter() != null && list.getRefreshableView().getAdapter().getCount() == rows);
		return list.getRefreshableView().getAdapter();
	}

	private static boolean shows(View v, String text) {
		// Matches by contains, so a text inside a longer label still counts.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The location client's next fix (five minutes on) at lat/lng; waits until it is recorded as track n
	 * and the fix's check-in task has run too.
	 */
	private static void nextFix(String lat, String lng, int[] tracks, int n) {
		System.setProperty("amap.lat", lat);
		System.setProperty("amap.lng", lng);
		// Five minutes of looper time lets the location client's timer produce the next fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		// Also waits until AsyncTask's pool has no active task, so the check-in task started by
		// this fix is done before the next one.
		waitUntil(() -> tracks[0] == n && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
	}

	private static int count(String text, String part) {
		// split with limit -1 keeps trailing empty pieces, so the occurrences are pieces minus
		// one: "a,b," split on "," gives 3 pieces and 2 occurrences; quote makes the part match
		// literally.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void mainScreenHasItsTabsAndArcMenu() {
		login("13900139000", "654321"); // 李导 has no team
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first tab shown is index.
		assertEquals("index", MainActivity.mTabHost.getCurrentTabTag());
		// Robolectric's TabHost keeps each tab's intent without starting it: the test opens it as the system would.
		ShadowTabHost tabs = shadowOf(MainActivity.mTabHost);
		IndexActivity index = open(IndexActivity.class, shadowOf(tabs.getSpecByTag("index")).getContentAsIntent());
		assertTrue(shows(waitForRoutes(index, 1).getView(0, null, null), "暂无天气")); // no team: the head alone
		assertEquals("", uteamid());

		// Tapping the home layout switches the tab and marks the layout selected.
		main.findViewById(R.id.home_layout).performClick();
		assertEquals("home", MainActivity.mTabHost.getCurrentTabTag());
		assertTrue(main.findViewById(R.id.home_layout).isSelected());
		HomeActivity home = open(HomeActivity.class, shadowOf(tabs.getSpecByTag("home")).getContentAsIntent());
		home.findViewById(R.id.fra_home_guanyu).performClick();
		assertEquals(AboutUsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		ArcMenu arc = (ArcMenu) main.findViewById(R.id.arc_menu_2);
		// With no team, the first menu item only shows a toast and the dim overlay hides again.
		tapArcItem(main, arc, 0);
		assertEquals("当前无团", lastToast());
		assertEquals(View.GONE, main.findViewById(R.id.meng).getVisibility());

		// With a team stored, the five items start their screens in menu order; which convention
		// screen the last one opens depends on Constant.type.
		SharedPreferenceUtil.getInstance(app).insertStringData("uteamid", SHANGHAI);
		Class<?>[] opens = { ContactActivity.class, CommentActivity.class, CallTheRollActivity.class, EventActivity.class,
				Constant.type.equals("国内接待") ? ConventionInChinaActivity.class : ConventionActivity.class };
		for (int i = 0; i < opens.length; i++) {
			tapArcItem(main, arc, i);
			assertEquals(opens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Opens the "+" menu and taps item i by a touch at the middle of the place where it is laid out. */
	private static void tapArcItem(MainActivity main, ArcMenu arc, int i) {
		// Clicking the control expands the arc layout; idling runs the work it posts to the main
		// looper.
		arc.controlLayout.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(arc.mArcLayout.isExpanded());
		assertEquals(View.VISIBLE, main.findViewById(R.id.meng).getVisibility());
		ImageView item = (ImageView) arc.mArcLayout.getChildAt(i);
		assertTrue(item.getWidth() >= item.getDrawable().getIntrinsicWidth()); // the item takes its art's size
		int[] at = new int[2];
		item.getLocationInWindow(at);
		// The item's centre in window coordinates; the touch goes through the decor view as a real
		// tap would, so the arc layout's hit testing decides which item is hit.
		float x = at[0] + item.getWidth() / 2f, y = at[1] + item.getHeight() / 2f;
		View window = main.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a click.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void teamHomeShowsTheCurrentTeamWithFlowersWeatherAndNotices() {
		login("13800138000", "123456");
		app.sendBroadcast(new Intent(Constant.GetLocation)); // as WelcomeActivity asks for the place
		waitUntil(() -> "东城区".equals(UserUtil.getLocationDistrict(app))); // the stand-in's default fix
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		ListAdapter routes = waitForRoutes(index, 4); // head + 3 days
		assertEquals(SHANGHAI, uteamid());
		View head = routes.getView(0, null, null);
		assertTrue(shows(head, "12朵"));
		assertTrue(shows(head, "晴")); // the weather of the district where the guide is
		assertTrue(shows(routes.getView(1, null, null), "外滩"));
		// before the days are there: the head alone
		assertTrue(shows(new RouteInChinaAdapter(index, new ArrayList<RouteInfo>(), new HeadInfo(), "上海经典三日游", "30", false)
				.getView(0, null, null), "上海经典三日游"));
		TextView badge = (TextView) index.findViewById(R.id.jiaobiao);
		// The notice badge is filled by its own request, so it is awaited separately from the
		// routes.
		waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());
	}

	@Test
	public void eachAskForThePlaceGetsOneFixAndEnds() {
		final int[] fixes = new int[1];
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				fixes[0]++;
			}
		}, new IntentFilter(Constant.GetLocationSuccess));
		app.sendBroadcast(new Intent(Constant.GetLocation)); // as WelcomeActivity asks for the place
		app.sendBroadcast(new Intent(Constant.GetLocation)); // and the add-footprint screen
		// Ten seconds of looper time; each ask must give exactly one GetLocationSuccess, so two
		// asks give 2 and a client that kept reporting would give more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(2, fixes[0]);
	}

	@Test
	public void pullingOpensTheCalendarWhosePickedTeamTheHomeShows() {
		login("13800138000", "123456");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		waitForRoutes(index, 4);
		PullToRefreshListView list = (PullToRefreshListView) ((ViewGroup) index.findViewById(R.id.threeGroup))
				.getChildAt(1).findViewById(R.id.pull_lv);
		// setRefreshing fires the pull listener, which starts the calendar for a result.
		list.setRefreshing();
		Intent open = shadowOf(index).getNextStartedActivityForResult().intent;
		CanlendaActivity calendar = open(CanlendaActivity.class, open);
		ViewGroup holder = (ViewGroup) calendar.findViewById(R.id.layout01);
		waitUntil(() -> holder.getChildCount() > 0);

		String start = LocalDate.now().plusDays(10).toString(); // the Bangkok team's first day
		TextView month = (TextView) calendar.findViewById(R.id.monthText);
		// The grid shows one month; if the start's month, the first seven characters of the ISO
		// date, is not shown, the next month is opened.
		if (!month.getText().toString().equals(start.substring(0, 7))) {
			calendar.findViewById(R.id.rightBtn).performClick();
		}
		CalendarView grid = (CalendarView) holder.getChildAt(0);
		int position = 0;
		// Scans cell positions until the cell's date string equals the ISO start date.
		while (!grid.getStrDateAtPosition(position).equals(start)) {
			position++;
		}
		grid.getCalendarCells().get(position + 5).performClick(); // the day after the Bangkok team: no team
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "当天无团"));
		// Closes the no-team dialog before picking the team's first day.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogComfirm).performClick();
		grid.getCalendarCells().get(position).performClick();
		// Picking a day with a team finishes the calendar with that team's id in the result.
		assertTrue(calendar.isFinishing());
		assertEquals(BANGKOK, shadowOf(calendar).getResultIntent().getStringExtra("teamid"));

		// Robolectric does not pass results back by itself; the home gets the calendar's result
		// here.
		shadowOf(index).receiveResult(open, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
		ListAdapter routes = waitForRoutes(index, 6); // head + 5 days
		assertEquals(BANGKOK, uteamid());
		assertTrue(routes.getItem(0) instanceof HeadInfo);
		assertTrue(shows(routes.getView(0, null, null), "泰国曼谷五日游"));

		// a swipe back to the team before it: that team with its own flowers
		((ViewPager) index.findViewById(R.id.threeGroup)).setCurrentItem(1);
		ListAdapter back = waitForRoutes(index, 4);
		assertTrue(shows(back.getView(0, null, null), "上海经典三日游"));
		assertTrue(shows(back.getView(0, null, null), "12朵"));
	}

	@Test
	public void locationReportsAreStoredAsTrackAndCheckin() {
		login("13800138000", "123456");
		final int[] tracks = new int[1];
		// Counts RECORD_GUIDE_TRACK local broadcasts; nextFix waits on this counter to know each
		// fix was recorded.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				tracks[0]++;
			}
		}, new IntentFilter(IndexActivity.RECORD_GUIDE_TRACK));
		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
		waitForRoutes(controller.get(), 4);

		nextFix("31.241701", "121.490317", tracks, 1); // 外滩, a spot of the current team's first day
		nextFix("31.227241", "121.492156", tracks, 2); // 豫园: 外滩 is left
		String checkinUrl = "http://www.guide-server.example/app/checkinList?teamid=" + SHANGHAI;
		String trackUrl = "http://www.guide-server.example/app/trackList?teamid=" + SHANGHAI;
		String today = LocalDate.now().toString();
		int checkinsBefore = count(request(checkinUrl), "\"begintime\":\"" + today);
		int tracksBefore = count(request(trackUrl), "\"createtime\":\"" + today);
		// The counts are taken before pausing, so the waits below only see rows sent after the
		// home is paused.
		controller.pause();

		// One new check-in for today: 外滩, closed when the 豫园 fix left it.
		waitUntil(() -> count(request(checkinUrl), "\"begintime\":\"" + today) == checkinsBefore + 1);
		assertTrue(request(checkinUrl).contains("\"suppliername\":\"外滩\""));
		// Two new track points for today, one per fix.
		waitUntil(() -> count(request(trackUrl), "\"createtime\":\"" + today) == tracksBefore + 2);
		assertTrue(request(trackUrl).contains("31.227241"));

		// back on the home (the 豫园 check-in still open): check-ins and spot names go on as before
		String nanjing = "\"suppliername\":\"南京路步行街\"";
		String named = "\"businessname\":\"南京路步行街\"";
		// Counts taken before resuming let the checks ignore rows left by earlier runs.
		int nanjingBefore = count(request(checkinUrl), nanjing);
		int namedBefore = count(request(trackUrl), named);
		int unclosedBefore = count(request(checkinUrl), "\"staytime\":\"null\"");
		controller.resume();
		nextFix("31.236000", "121.475000", tracks, 3); // 南京路步行街: 豫园 is left
		nextFix("31.239703", "121.499750", tracks, 4); // 东方明珠: 南京路步行街 is left
		controller.pause();
		waitUntil(() -> count(request(checkinUrl), nanjing) == nanjingBefore + 1);
		waitUntil(() -> count(request(trackUrl), named) == namedBefore + 1);
		// No more check-ins are left with a null staytime than before: each place that was left
		// got its stay closed.
		assertEquals(unclosedBefore, count(request(checkinUrl), "\"staytime\":\"null\""));
	}
}
