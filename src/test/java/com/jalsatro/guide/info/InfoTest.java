/*
 * Runs the guide app's information screens end to end under Robolectric: the message list and
 * detail, the profile screen (codes, avatar, password), feedback, the version check, the plain
 * information pages, and RequestManager called directly. Each test logs in where the screen needs
 * a session, builds an activity, clicks its views and then uses waitUntil, because answers arrive
 * asynchronously in views, toasts or the server log read by serverLog(). When the app starts
 * another screen, the test takes that intent with nextStarted and builds the screen from it with
 * open, so one flow spans several activities.
 */
package com.jalsatro.guide.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.TestSupport;
import com.jalsatro.guide.activity.AboutUsActivity;
import com.jalsatro.guide.activity.AdviceActivity;
import com.jalsatro.guide.activity.ChangePwdActivity;
import com.jalsatro.guide.activity.ConventionActivity;
import com.jalsatro.guide.activity.ConventionInChinaActivity;
import com.jalsatro.guide.activity.CropImageActivity;
import com.jalsatro.guide.activity.FindPartnerActivity;
import com.jalsatro.guide.activity.FocusWeChatActivity;
import com.jalsatro.guide.activity.GuideBookActivity;
import com.jalsatro.guide.activity.MessageDetailActivity;
import com.jalsatro.guide.activity.MessageListActivity;
import com.jalsatro.guide.activity.MyInfoActivity;
import com.jalsatro.guide.entity.Notice;
import com.jalsatro.guide.request.IResponse;
import com.jalsatro.guide.request.RequestInfo;
import com.jalsatro.guide.request.RequestManager;
import com.jalsatro.guide.request.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class InfoTest extends TestSupport {

	@Test
	public void readingAMessageMarksItReadInTheList() {
		// A freshly registered guide is used so that the first notice is still unread; the asserts
		// below depend on it starting as "0" with a visible icon.
		login(registerGuide(), "123456");
		MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.message_list);
		// The adapter is set only after the list has loaded asynchronously, so reading item 0
		// earlier would fail.
		waitUntil(() -> lv.getAdapter() != null);
		Notice first = (Notice) lv.getAdapter().getItem(0);
		assertEquals("0", first.getIsread());
		assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.isReadIcon).getVisibility());

		// marked is the exact server-log line of the read call for this notice, including its
		// query map and its answer.
		String marked = "setNoticeRead?noticeid=" + first.getUuid() + " {noticeid=[" + first.getUuid() + "]} -> 200 {\"result\":\"success\"}";
		// Splitting with Pattern.quote keeps ?, { and [ literal, and limit -1 keeps trailing empty
		// pieces, so the result has one more piece than there are occurrences: a log holding the
		// line twice gives 3. Comparing with this count later detects a new call even if the
		// notice was marked before.
		int before = serverLog().split(java.util.regex.Pattern.quote(marked), -1).length;
		// A click with a null view at position 0 fires the list's item listener, which starts the
		// detail screen.
		lv.performItemClick(null, 0, 0);
		MessageDetailActivity detail = open(MessageDetailActivity.class, nextStarted(list));
		assertEquals(first.getNoticetitle(), ((TextView) detail.findViewById(R.id.noticeTittle)).getText().toString());
		// The count growing proves that opening the detail posted setNoticeRead for this notice.
		waitUntil(() -> serverLog().split(java.util.regex.Pattern.quote(marked), -1).length > before);
		// Back starts a fresh MessageListActivity, which is why nextStarted(detail) finds an
		// intent; the reloaded list must show the same notice first, now with its icon INVISIBLE.
		detail.findViewById(R.id.back_btn).performClick();
		MessageListActivity again = open(MessageListActivity.class, nextStarted(detail));
		ListView lv2 = again.findViewById(R.id.message_list);
		waitUntil(() -> lv2.getAdapter() != null);
		assertEquals(first.getUuid(), ((Notice) lv2.getAdapter().getItem(0)).getUuid());
		assertEquals(View.INVISIBLE, lv2.getAdapter().getView(0, null, lv2).findViewById(R.id.isReadIcon).getVisibility());
	}

	@Test
	public void myInfoShowsTheProfileSetsACodeAndANewAvatar() throws Exception {
		String mobile = registerGuide();
		login(mobile, "123456");
		// The controller is kept because the avatar flow below recreates this screen with it.
		ActivityController<MyInfoActivity> screen = Robolectric.buildActivity(MyInfoActivity.class).setup();
		MyInfoActivity info = screen.get();
		TextView guide = info.findViewById(R.id.myinfo_cguidecode);
		// The guide code view becomes visible only after the profile has loaded; its text is "G"
		// followed by the mobile number.
		waitUntil(() -> guide.getVisibility() == View.VISIBLE);
		assertEquals("G" + mobile, guide.getText().toString());

		// the empty leader code: its row asks for the number and sends it
		info.findViewById(R.id.myinfo_cleadercode_layout).performClick();
		// The latest dialog is the input dialog opened by the leader-code row.
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.no_edit)).setText("L" + mobile);
		edit.findViewById(R.id.comfire).performClick();
		TextView leader = info.findViewById(R.id.myinfo_cleadercode);
		// The row changes only after the server has accepted the code, so the test waits for it.
		waitUntil(() -> ("L" + mobile).equals(leader.getText().toString()));

		// a picture from a provider that gives no file path
		info.findViewById(R.id.myinfo_head_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.openphoto).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		// The result goes back through the intent the app started, so Robolectric matches the
		// request code the screen asked with.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.cloud/photo/1")));
		assertEquals("未在存储卡中找到这个文件", lastToast());

		// a new avatar: camera (the screen recreated meanwhile), crop, picture store, /app/uploadAvatar
		info.findViewById(R.id.myinfo_head_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.opencamera).performClick();
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app names the file for the camera through EXTRA_OUTPUT; writing a real PNG there
		// plays the camera's part.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(photo.toPath(), png());
		// recreate() destroys the screen and builds a new one, so the result below reaches an
		// instance that did not start the camera, and the output path must survive that.
		info = screen.recreate().get();
		// The data intent is null because the camera answers through the file, not through the
		// intent.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		// The crop step is answered directly with a "PATH" extra naming the photo file instead of
		// running CropImageActivity.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("PATH", photo.getPath()));
		waitUntil(() -> "修改成功".equals(lastToast()));
		// The greedy pattern reduces the whole profile answer to its cavatar value; if nothing
		// matches, the full answer is kept and becomes the failure message below.
		String avatar = request("http://www.tourguide-app.example/app/personalCenter").replaceAll(".*\"cavatar\":\"([^\"]*)\".*", "$1");
		// The key stored in the profile must be the one posted to the picture store upload,
		// linking the two calls.
		assertTrue(avatar, serverLog().contains("POST upload.qiniu.com/ {key=[" + avatar + "]}"));

		info.findViewById(R.id.myinfo_changepwd).performClick();
		assertEquals(ChangePwdActivity.class.getName(), nextStarted(info).getComponent().getClassName());
	}

	@Test
	public void feedbackRefusesAnEmptyTextThenIsSent() {
		login("13800138000", "123456");
		AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
		// With no text, the submit is refused with a toast before any request is sent.
		advice.findViewById(R.id.home_advice_submit).performClick();
		assertEquals("请输入建议", lastToast());

		// nanoTime makes the text unique, so finding it in the server log proves this run's submit
		// and not an earlier one.
		String text = "行程单字体太小 " + System.nanoTime();
		((EditText) advice.findViewById(R.id.home_advice_content)).setText(text);
		((EditText) advice.findViewById(R.id.home_advice_phone)).setText("13800138000");
		// The counter shows the content length over 500: a text of 23 characters shows "23/500".
		assertEquals(text.length() + "/500", ((TextView) advice.findViewById(R.id.home_advice_number)).getText().toString());
		advice.findViewById(R.id.home_advice_submit).performClick();
		waitUntil(() -> "提交成功".equals(lastToast()));
		// A successful submit finishes the screen.
		assertTrue(advice.isFinishing());
		assertTrue(serverLog().contains(text));
	}

	@Test
	public void aNewerVersionOffersItsApkLink() {
		login("13800138000", "123456");
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		about.findViewById(R.id.checkVersion).performClick();
		// The latest dialog may first be none or one without btn1; waiting for btn1 makes sure the
		// update dialog is the one read.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn1) != null);
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) update.findViewById(R.id.des)).getText().toString().startsWith("检测到新版本"));
		// btn1 opens the APK link from the version answer as an ACTION_VIEW intent.
		update.findViewById(R.id.btn1).performClick();
		Intent view = nextStarted(about);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://m.apkstore.example/apk_version/C3DB995E-BD4C-48F5-92C2-D9ABD27CC935/1/travel.apk", view.getDataString());
	}

	@Test
	public void informationPagesOpen() {
		// These pages need no login; assertShows only checks that each shows its title and stays
		// open.
		assertShows(Robolectric.buildActivity(FocusWeChatActivity.class).setup().get(), "关注微信号");
		assertShows(Robolectric.buildActivity(FindPartnerActivity.class).setup().get(), "寻找小伙伴");
		assertShows(Robolectric.buildActivity(ConventionActivity.class).setup().get(), "境外文明旅游");
		assertShows(Robolectric.buildActivity(ConventionInChinaActivity.class).setup().get(), "国内文明旅游");
		// The content's "</P><P>" separator is shown as a line break: "午门</P><P>太和殿" becomes
		// "午门\n太和殿".
		Intent book = new Intent().putExtra("title", "故宫").putExtra("content", "午门</P><P>太和殿");
		GuideBookActivity guideBook = Robolectric.buildActivity(GuideBookActivity.class, book).setup().get();
		assertEquals("故宫", ((TextView) guideBook.findViewById(R.id.scenseName)).getText().toString());
		assertEquals("午门\n太和殿", ((TextView) guideBook.findViewById(R.id.guiderWord)).getText().toString());
	}

	@Test
	public void requestManagerHandsTheAnswerToItsCaller() throws Exception {
		// A plain Activity serves as the Context; RequestManager needs no app screen.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// One-element arrays let the anonymous handler store its result while the locals stay
		// effectively final.
		final ResponseInfo[] got = new ResponseInfo[1];
		final boolean[] failed = new boolean[1];
		IResponse handler = new IResponse() {
			public void handleMessage(ResponseInfo message) {
				got[0] = message;
			}

			public void handleException() {
				failed[0] = true;
			}
		};
		RequestManager.newInstance().requestData(activity,
				new RequestInfo("http://www.guideapi.example/app/getVersionNumber?ostype=android", null), handler);
		waitUntil(() -> got[0] != null);
		assertEquals("success", got[0].getBaseInfo().getResult());
		// getResult holds the raw answer body, while getBaseInfo holds the parsed result field.
		assertTrue(got[0].getResult(), got[0].getResult().contains("\"version\":\"1.1\""));
		// A new ResponseInfo already has a base info whose result is null, so getBaseInfo does not
		// return null there.
		assertNull(new ResponseInfo().getBaseInfo().getResult());

		// a download is kept byte for byte; a failed request (404) is told to the caller
		RequestInfo download = new RequestInfo("http://images.example/demo_picture.png", null);
		// With external and download set, the answer's result is the path of the downloaded file
		// instead of a body.
		download.external = true;
		download.download = true;
		// Cleared so that the wait below sees the new answer and not the version answer.
		got[0] = null;
		RequestManager.newInstance().requestData(activity, download, handler);
		waitUntil(() -> got[0] != null);
		// The same URL is read again directly and compared byte for byte with the saved file.
		try (InputStream in = new URL(download.url).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(got[0].getResult()).toPath()));
		}
		// An unknown call answers 404, which must reach handleException and not handleMessage.
		RequestManager.newInstance().requestData(activity, new RequestInfo("http://www.guideapi.example/app/noSuchCall", null), handler);
		waitUntil(() -> failed[0]);

		// without a network, a request that passes no handler ends without a crash
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The test passes as long as this call throws nothing with a null handler.
		RequestManager.newInstance().requestData(activity, new RequestInfo(download.url, null), null);
	}

	/**
	 * Collects every view under the window whose text contains the given text, ignoring case as
	 * findViewsWithText does; the cast works because found is an ArrayList. The check fails if the
	 * screen has finished or nothing matched.
	 */
	private static void assertShows(Activity a, String text) {
		List<View> found = new java.util.ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText((java.util.ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue(a.getClass().getSimpleName() + " shows " + text, !a.isFinishing() && !found.isEmpty());
	}

	/**
	 * Makes an 8x8 single-colour PNG and returns its bytes; the quality argument has no effect for
	 * PNG. The bytes serve as the camera's photo.
	 */
	private static byte[] png() {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF2E86DE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
