/*
 * Runs the start flow twice in one test: the first WelcomeActivity opens GuideActivity, whose
 * start button on the fourth pager page opens LoginActivity, and a second WelcomeActivity, in the
 * app state the first run left, opens LoginActivity directly.
 */
package com.jalsatro.guide;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.jalsatro.guide.activity.GuideActivity;
import com.jalsatro.guide.activity.LoginActivity;
import com.jalsatro.guide.activity.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends TestSupport {

	@Test
	public void firstRunShowsTheGuideThenLoginAndLaterRunsGoStraightToLogin() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advances the main looper's clock two seconds so timed work posted by the welcome screen
		// runs; nextStarted then idles further until an intent appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		GuideActivity guide = open(GuideActivity.class, nextStarted(welcome));
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.iv_start_weibo).performClick();
		LoginActivity login = open(LoginActivity.class, nextStarted(guide));
		assertNotNull(login.findViewById(R.id.user_name));

		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		open(LoginActivity.class, nextStarted(again));
	}
}
