/*
 * Shared base for the app's Robolectric tests: a @Before step clears static app state, and helpers
 * drive asynchronous work by idling the main looper until a condition holds. nextStarted and open
 * chain screens by taking each intent from an activity's started queue and building the activity
 * it names. login and registerGuide set up accounts on the backend. request talks to the backend
 * over plain HTTP and keeps its own session cookie in an instance field. serverLog, lastLogged and
 * smsCode read the server's log file to pick up values such as SMS codes.
 */
package com.jalsatro.guide;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.jalsatro.guide.application.AppConstant;
import com.jalsatro.guide.utils.CloseActivityClass;
import com.jalsatro.guide.utils.MD5;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.photo.Bimp;
import com.jalsatro.guide.utils.Xutils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.cookie.Cookie;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: a fresh app state per test, and waiting for the backend stand-in's
 * answers (bash stubs/server/run.sh start) by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

	protected Application app;

	@Before
	public void freshAppState() {
		app = RuntimeEnvironment.getApplication();
		new SharedPreferenceUtil(app); // points the app's static preference file at this test's context
		// Static fields keep their values from one test to the next in the same run, so without
		// this a session, the open-activity list or picked pictures from one test would carry into
		// the next.
		AppConstant.cookieStore = null;
		AppConstant.cookieStore1 = null;
		CloseActivityClass.activityList.clear();
		Bimp.tempSelectBitmap.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with a storage card
		AppConstant.touristLst = null;
	}

	/** Idles the main looper until the condition holds; fails after 15 s. */
	public static void waitUntil(Callable<Boolean> condition) {
		// The deadline is wall-clock time, so the 15 s limit includes the 20 ms sleeps and however
		// long the condition itself takes.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				// Idling first runs every task already posted to the main looper, so callbacks
				// delivered to the main thread have run before each check.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				// The timeout's AssertionError is an Error, not an Exception, so it passes the
				// catch below unwrapped; exceptions thrown by the condition are wrapped instead.
				assertTrue("timed out waiting", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The text of the latest toast, or null. */
	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the activity starts another one, and returns that intent. */
	public static Intent nextStarted(final Activity from) {
		// A one-slot array lets the anonymous Callable hand the intent back, since it can only
		// capture effectively final locals.
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent from the shadow's queue, so each call
				// returns the next start and an intent taken here is not seen by later checks.
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Opens the activity that the intent names, as the system would. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertNotNull(intent);
		assertTrue("expected " + cls.getSimpleName() + " but was " + intent.getComponent(),
				intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName()));
		// setup() takes the activity through create, start, resume and making it visible, with the
		// given intent.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs in as LoginActivity does: keeps the account, and the session in AppConstant.cookieStore. */
	protected void login(String mobile, String password) {
		saveAccount(mobile, password);
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", mobile);
		// The password goes out as its MD5 hash, the same form saveAccount stores.
		params.addBodyParameter("password", MD5.MD5(password));
		final String[] answer = new String[1];
		Xutils.login(HttpRequest.HttpMethod.POST, "https://www.tourguide.example/app/login", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						answer[0] = info.result;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						answer[0] = "failed: " + msg;
					}
				});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		// The failure branch puts "failed: " plus the message in the answer, so a failed login
		// stops the test here with that text as the assertion message.
		assertTrue(answer[0], answer[0].contains("success"));
	}

	/** Keeps an account as LoginActivity does after a successful login. */
	protected void saveAccount(String mobile, String password) {
		SharedPreferenceUtil.getInstance(app).insertStringData("loginName", mobile);
		SharedPreferenceUtil.getInstance(app).insertStringData("loginPwd", MD5.MD5(password));
	}

	/** The session cookie that the stand-in set on this test's own requests. */
	private String cookie;

	/**
	 * Calls the stand-in straight: GET, or POST of the form's name/value pairs. Sends the cookie that it set
	 * on an earlier request of this test, else the app's login session (AppConstant.cookieStore). Returns the answer.
	 */
	protected String request(String url, String... form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			String session = cookie;
			if (session == null && AppConstant.cookieStore != null) {
				for (Cookie k : AppConstant.cookieStore.getCookies()) {
					// When the store holds several cookies, the loop leaves the last one as the
					// session.
					session = k.getName() + "=" + k.getValue();
				}
			}
			if (session != null) {
				c.setRequestProperty("Cookie", session);
			}
			if (form.length > 0) {
				StringBuilder body = new StringBuilder();
				// form alternates names and values; for example ("a", "1", "b", "x y") gives the
				// body a=1&b=x+y, with values URL-encoded as UTF-8 and names sent as given.
				for (int i = 0; i < form.length; i += 2) {
					body.append(i == 0 ? "" : "&").append(form[i]).append('=')
							.append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
				}
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = c.getOutputStream()) {
					out.write(body.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			// Reading a header sends the request and its body first; only the name=value part
			// before the first semicolon is kept, so "sid=abc; Path=/" is stored as "sid=abc".
			String set = c.getHeaderField("Set-Cookie");
			if (set != null) {
				cookie = set.split(";")[0];
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The stand-in's log so far (every request with its parameters and answer). */
	public static String serverLog() {
		try {
			return new String(Files.readAllBytes(Paths.get("target/stub-server/server.log")), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The first group of the last match of regex in the stand-in's log, or null. */
	public static String lastLogged(String regex) {
		Matcher m = Pattern.compile(regex).matcher(serverLog());
		String found = null;
		// Every match is walked so the latest log entry wins; the regex must have a capturing
		// group.
		while (m.find()) {
			found = m.group(1);
		}
		return found;
	}

	/** The last SMS code that the stand-in logged for the mobile. */
	public static String smsCode(String mobile) {
		String code = lastLogged("SMS code for " + mobile + ": (\\d+)");
		assertNotNull(code);
		return code;
	}

	/**
	 * Registers a new guide straight on the stand-in (register code, register, setPassword 123456; guide code
	 * "G" + mobile), keeps its uuid as SetupActivity does, and returns its mobile.
	 */
	protected String registerGuide() {
		// "137" plus the last eight digits of nanoTime, zero-padded, gives an eleven-digit number
		// such as 13712345678 that differs from call to call in practice.
		String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000L);
		String site = "http://www.tourguide-app.example/app/";
		request(site + "register/code?guidecode=G" + mobile + "&mobile=" + mobile);
		// smsCode reads the log after the code request has returned, so it picks the code just
		// sent for this mobile.
		request(site + "register", "guidecode", "G" + mobile, "mobile", mobile, "securitycode", smsCode(mobile));
		String answer = request(site + "setPassword", "guidecode", "G" + mobile, "mobile", mobile, "password", MD5.MD5("123456"));
		assertTrue(answer, answer.contains("success"));
		// The dot-all regex replaces the whole answer with the hex uuid value; if no uuid field
		// matches, the answer is stored unchanged.
		SharedPreferenceUtil.getInstance(app).insertStringData("uuid", answer.replaceAll("(?s).*\"uuid\":\"([0-9a-f]+)\".*", "$1"));
		return mobile;
	}
}
