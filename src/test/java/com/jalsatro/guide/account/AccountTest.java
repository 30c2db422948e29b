/*
 * Drives the account screens end to end against the backend: login, automatic login from the
 * welcome screen, re-login when a call finds no session, registration with profile data, password
 * reset and password change. Helpers fill EditTexts, click and wait for a toast or for the login
 * button to return, and check which activity an activity starts next. Tests that need a new
 * account take an eleven-digit mobile from the clock, so repeated runs on the same server don't
 * collide.
 */
package com.jalsatro.guide.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.TestSupport;
import com.jalsatro.guide.activity.ChangePwdActivity;
import com.jalsatro.guide.activity.LoginActivity;
import com.jalsatro.guide.activity.MainActivity;
import com.jalsatro.guide.activity.PerfectDataActivity;
import com.jalsatro.guide.activity.RegisteredActivity;
import com.jalsatro.guide.activity.ResetPwdStepTwoActivity;
import com.jalsatro.guide.activity.ResetPwdSteponeActivity;
import com.jalsatro.guide.activity.SetupActivity;
import com.jalsatro.guide.activity.WelcomeActivity;
import com.jalsatro.guide.application.AppConstant;
import com.jalsatro.guide.utils.MD5;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.UserUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs on the backend stand-in: seed account 13800138000 / 123456; new accounts get fresh numbers. */
public class AccountTest extends TestSupport {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and waits for the next toast. */
	private static String clickForToast(Activity a, int id) {
		// Counting toasts rather than comparing text lets a click that repeats the previous
		// toast's message still count as a new answer.
		final int before = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > before);
		return lastToast();
	}

	private static String freshMobile() {
		// "17" plus nine clock digits in microseconds, zero-padded, gives eleven digits; for
		// example a remainder of 12345 gives 17000012345.
		return "17" + String.format("%09d", (System.nanoTime() / 1000) % 1000000000L);
	}

	/** Fills the login screen and taps 登录; waits for the answer when a request went out. */
	private LoginActivity loginScreen(String mobile, String password) {
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.user_name, mobile);
		type(a, R.id.pwd, password);
		a.findViewById(R.id.log_btn).performClick();
		waitUntil(() -> a.findViewById(R.id.log_btn).isEnabled());
		return a;
	}

	private static void assertOpens(Class<?> cls, Activity from) {
		// Consumes the activity's next started intent, so two checks on the same activity look at
		// two successive starts.
		assertEquals(cls.getName(), nextStarted(from).getComponent().getClassName());
	}

	/** Registers through RegisteredActivity and SetupActivity; returns the intent of the next screen. */
	private Intent register(String mobile, String guideId, String password) throws Exception {
		RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		type(reg, R.id.phone_number, mobile);
		type(reg, R.id.guide_id, guideId);
		// The SMS code is read from the server log only after this toast, once the code request
		// has been answered.
		assertEquals("验证码发送成功", clickForToast(reg, R.id.get_QRcode));
		type(reg, R.id.QR_code, smsCode(mobile));
		reg.findViewById(R.id.Next_step_btn).performClick();
		SetupActivity setup = open(SetupActivity.class, nextStarted(reg));
		type(setup, R.id.pwd_edit, password);
		type(setup, R.id.pwd_again, password);
		setup.findViewById(R.id.Determine_btn).performClick();
		// The intent is returned unopened so each caller decides which screen it expects.
		return nextStarted(setup);
	}

	@Test
	public void loginKeepsTheAccountAndOpensMain() {
		LoginActivity a = loginScreen("13800138000", "123456");
		assertOpens(MainActivity.class, a);
		// The stored password is compared with its MD5 hash, not the typed text.
		assertEquals("13800138000", SharedPreferenceUtil.getInstance(app).getStringValue("loginName", null));
		assertEquals(MD5.MD5("123456"), SharedPreferenceUtil.getInstance(app).getStringValue("loginPwd", null));
		assertEquals("a1f0c2d9e8b74c5a9e3d2b1c0f9e8d7a", UserUtil.getUuid(app));
		assertEquals("王导", UserUtil.getCname(app));
	}

	@Test
	public void wrongPasswordShowsTheServersError() {
		LoginActivity a = loginScreen("13800138000", "999999");
		assertEquals("用户名或密码错误", lastToast());
		// Null means the wrong password started no other activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void emptyPasswordIsRefusedBeforeAnyRequest() {
		LoginActivity a = loginScreen("13800138000", "");
		assertEquals("密码不能为空", lastToast());
		// freshAppState left cookieStore null, so its staying null shows that no login answer was
		// stored.
		assertNull(AppConstant.cookieStore);
	}

	@Test
	public void welcomeLogsInWithTheSavedAccount() {
		// Clearing the first-run flag makes WelcomeActivity skip the guide and log in with the
		// saved account.
		UserUtil.setfirstrun(app, false);
		saveAccount("13800138000", "123456");
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertOpens(MainActivity.class, w);
		assertEquals("a1f0c2d9e8b74c5a9e3d2b1c0f9e8d7a", UserUtil.getUuid(app));
	}

	@Test
	public void welcomeFallsBackToLoginWhenItsLoginFails() {
		UserUtil.setfirstrun(app, false);
		// The saved hash is of a password the seed account doesn't have, so the welcome screen's
		// login fails.
		saveAccount("13800138000", "000000");
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertOpens(LoginActivity.class, w);
		assertEquals("用户名或密码错误", lastToast());
	}

	/** No session (10002): BaseActivity logs in with the saved account and the call is made again. */
	@Test
	public void callWithoutSessionLogsInAgainAndRetries() {
		saveAccount("13800138000", "123456");
		ChangePwdActivity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		// The old password is wrong on purpose: the server's own error toast after the retry shows
		// the call reached it with a session.
		type(a, R.id.act_changepwd_oldpwd, "1234567");
		type(a, R.id.act_changepwd_newpwd, "abcdef");
		type(a, R.id.act_changepwd_renewpwd, "abcdef");
		a.findViewById(R.id.act_changepwd_submit).performClick();
		waitUntil(() -> "原密码错误".equals(lastToast()));
		// freshAppState left cookieStore null and this test never logged in itself, so a non-null
		// store shows the automatic re-login ran.
		assertNotNull(AppConstant.cookieStore);
	}

	@Test
	public void registerSetPasswordAndPerfectData() throws Exception {
		// The guide id embeds the fresh mobile, so each run registers a distinct id.
		String mobile = freshMobile(), guideId = "D-T-" + mobile;
		PerfectDataActivity p = open(PerfectDataActivity.class, register(mobile, guideId, "abc123"));
		assertEquals(guideId, ((TextView) p.findViewById(R.id.guiderId)).getText().toString());
		p.findViewById(R.id.lead_id).performClick();
		// The latest dialog is the one the lead_id click opened; its confirm button copies no_edit
		// into lead_no.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.no_edit)).setText("L-T-" + mobile);
		d.findViewById(R.id.comfire).performClick();
		assertEquals("L-T-" + mobile, ((TextView) p.findViewById(R.id.lead_no)).getText().toString());
		assertEquals("提交成功", clickForToast(p, R.id.Lateradded_btn));
		assertOpens(LoginActivity.class, p);
		// Logging in with the password chosen during registration shows the account was saved with
		// it.
		assertOpens(MainActivity.class, loginScreen(mobile, "abc123"));
	}

	@Test
	public void forgottenPasswordSetsANewOne() throws Exception {
		// registerGuide sets password 123456 on a new account, so the reset below never touches
		// the seed account.
		String mobile = registerGuide();
		ResetPwdSteponeActivity one = Robolectric.buildActivity(ResetPwdSteponeActivity.class).setup().get();
		type(one, R.id.input_phoneNum, mobile);
		assertEquals("验证码发送成功", clickForToast(one, R.id.get_checkcode));
		type(one, R.id.check_code, smsCode(mobile));
		one.findViewById(R.id.Next_step_btn).performClick();
		ResetPwdStepTwoActivity two = open(ResetPwdStepTwoActivity.class, nextStarted(one));
		type(two, R.id.input_pwd, "new456");
		type(two, R.id.password_comfire, "new456");
		assertEquals("密码重置成功", clickForToast(two, R.id.comfire_btn));
		assertOpens(LoginActivity.class, two);
		assertOpens(MainActivity.class, loginScreen(mobile, "new456"));
	}

	@Test
	public void changePasswordThenBackToLogin() throws Exception {
		String mobile = registerGuide();
		login(mobile, "123456");
		ChangePwdActivity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		type(a, R.id.act_changepwd_oldpwd, "123456");
		type(a, R.id.act_changepwd_newpwd, "Lake456");
		// The two new passwords differ only in letter case, which the screen treats as a mismatch.
		type(a, R.id.act_changepwd_renewpwd, "lake456");
		assertEquals("两次新密码不一致", clickForToast(a, R.id.act_changepwd_submit));
		assertTrue(a.findViewById(R.id.act_changepwd_submit).isEnabled()); // the corrected form can be sent
		type(a, R.id.act_changepwd_renewpwd, "Lake456");
		assertEquals("密码修改成功", clickForToast(a, R.id.act_changepwd_submit));
		// A successful change finishes the screen and sends the user back to login, where only the
		// new password works.
		assertTrue(a.isFinishing());
		assertOpens(LoginActivity.class, a);
		assertOpens(MainActivity.class, loginScreen(mobile, "Lake456"));
	}
}
