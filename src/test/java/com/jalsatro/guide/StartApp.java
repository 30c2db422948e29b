/*
 * Walks the app screen by screen under Robolectric: each round prints the screen's visible text,
 * acts on it, moves the main looper three seconds ahead, then waits for the next started activity
 * and builds it. Helpers collect text depth-first, read only the page a pager shows, and poll the
 * looper with real-time sleeps so background replies can land.
 */
package com.jalsatro.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalsatro.guide.activity.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: opens the launcher as a user opens the app, lets its delay pass,
 * follows each activity that the app starts and prints every screen reached. On the guide it turns
 * the pages and taps the last page's button; with -Dlogin=MOBILE:PASSWORD it logs in on the login screen.
 * Run: mvn test -Dtest=StartApp -Dlogin=13800138000:123456 (backend stand-in up).
 */
public class StartApp extends TestSupport {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// At most eight screens are visited, which also ends any loop between screens that keep
		// starting each other.
		for (int step = 0; step < 8 && screen != null; step++) {
			print(screen);
			if (screen instanceof TabActivity) {
				// Robolectric's TabHost keeps the current tab's intent; the host starts it
				TabHost tabs = ((TabActivity) screen).getTabHost();
				Intent tab = shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
				Activity content = Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName())
						.asSubclass(Activity.class), tab).setup().get();
				// Gives the tab's network requests about two seconds of real time to answer before
				// its text is printed.
				waitForAnswers();
				System.out.print("  tab " + tabs.getCurrentTabTag() + " ");
				print(content);
			}
			act(screen);
			// Moves the paused main looper's clock forward three seconds so that delayed posts
			// run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Intent next = next(screen);
			if (next == null) {
				break;
			}
			// Each next screen is built from the captured intent, so its extras reach the new
			// activity.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		}
	}

	/** What a user does on a screen that waits for them. */
	private void act(Activity screen) {
		ViewPager pager = (ViewPager) find(screen.getWindow().getDecorView(), ViewPager.class);
		if (pager != null) {
			// Starts at 1 because page 0 already shows; moving without animation and then idling
			// lets the page lay out before its text is read, so i = 1 prints as page 2.
			for (int i = 1; i < pager.getAdapter().getCount(); i++) {
				pager.setCurrentItem(i, false);
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("  page " + (i + 1) + ": " + texts(current(pager), new StringBuilder()));
			}
			// The start button is only looked for on a screen that has a pager.
			View start = screen.findViewById(R.id.iv_start_weibo);
			if (start != null) {
				start.performClick();
			}
		}
		String login = System.getProperty("login");
		View loginButton = screen.findViewById(R.id.log_btn);
		// A value such as "a:b" is split at the colon, putting a in the user field and b in the
		// password field; a value with no colon makes index 1 throw.
		if (login != null && loginButton != null) {
			((EditText) screen.findViewById(R.id.user_name)).setText(login.split(":")[0]);
			((EditText) screen.findViewById(R.id.pwd)).setText(login.split(":")[1]);
			loginButton.performClick();
		}
	}

	/** Lets the screen's requests to the backend answer. */
	private static void waitForAnswers() throws InterruptedException {
		// Forty rounds of idling plus 50 ms sleeps, about two seconds, let background threads post
		// their results to the main looper.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private Intent next(Activity screen) {
		// Polls for ten seconds of real time, idling the looper each round so posted work can
		// start the next activity; null ends the walk.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return null;
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + ": "
				+ texts(screen.getWindow().getDecorView(), new StringBuilder()));
		if (lastToast() != null) {
			System.out.println("  toast: " + lastToast());
		}
	}

	private static StringBuilder texts(View view, StringBuilder out) {
		// Hidden and gone views are skipped along with all of their children.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Empty text falls back to the hint in brackets, so empty input fields still show what
			// they ask for.
			String text = tv.getText().length() > 0 ? tv.getText().toString()
					: tv.getHint() != null ? "[" + tv.getHint() + "]" : "";
			if (text.length() > 0) {
				// Texts are joined with " | ", e.g. "Login" and then a hint "pwd" give "Login |
				// [pwd]".
				out.append(out.length() > 0 ? " | " : "").append(text);
			}
		}
		// A pager's children include pages that are off screen, so only the page it shows is read.
		if (view instanceof ViewGroup && !(view instanceof ViewPager)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		} else if (view instanceof ViewPager) {
			texts(current((ViewPager) view), out);
		}
		return out;
	}

	/** The page that the pager shows. */
	private static View current(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The shown page's left edge equals the scroll offset, e.g. with 1080 px pages,
			// showing index 1 scrolls to 1080, which matches the child laid out at left 1080.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	private static View find(View view, Class<?> type) {
		// Depth-first, so the first match in child order wins.
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
