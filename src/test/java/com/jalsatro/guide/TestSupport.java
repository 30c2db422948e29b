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

import java.util.concurrent.Callable;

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
		AppConstant.cookieStore = null;
		AppConstant.cookieStore1 = null;
		CloseActivityClass.activityList.clear();
		Bimp.tempSelectBitmap.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with a storage card
		AppConstant.touristLst = null;
	}

	/** Idles the main looper until the condition holds; fails after 15 s. */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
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
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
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
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs in as LoginActivity does: keeps the account, and the session in AppConstant.cookieStore. */
	protected void login(String mobile, String password) {
		saveAccount(mobile, password);
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", mobile);
		params.addBodyParameter("password", MD5.MD5(password));
		final String[] answer = new String[1];
		Xutils.login(HttpRequest.HttpMethod.POST, "http://www.tourguide.example/app/login", params,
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
		assertTrue(answer[0], answer[0].contains("success"));
	}

	/** Keeps an account as LoginActivity does after a successful login. */
	protected void saveAccount(String mobile, String password) {
		SharedPreferenceUtil.getInstance(app).insertStringData("loginName", mobile);
		SharedPreferenceUtil.getInstance(app).insertStringData("loginPwd", password);
	}
}
