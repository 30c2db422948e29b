/*
 * Tests the team screens against seeded teams: the home list into domestic team info with its
 * itinerary and route code, a team abroad with its name list and border codes, contacts with
 * calling, inviting and adding tourists, roll call, group SMS and comments. team() logs in and
 * stores uteamid in shared preferences, which the screens read to pick their team, so it must run
 * before the activity is built. Most values appear asynchronously, so each test waits on one view
 * before asserting on the rest.
 */
package com.jalsatro.guide.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalsatro.guide.R;
import com.jalsatro.guide.TestSupport;
import com.jalsatro.guide.activity.AddTouristActivity;
import com.jalsatro.guide.activity.CallTheRollActivity;
import com.jalsatro.guide.activity.CertificatesTypeActivity;
import com.jalsatro.guide.activity.CheckCodeActivity;
import com.jalsatro.guide.activity.CommentActivity;
import com.jalsatro.guide.activity.CommentErWeiMaActivity;
import com.jalsatro.guide.activity.ContactActivity;
import com.jalsatro.guide.activity.EditMessageActivity;
import com.jalsatro.guide.activity.EtineraryActivity;
import com.jalsatro.guide.activity.IndexActivity;
import com.jalsatro.guide.activity.InviteTouristActivity;
import com.jalsatro.guide.activity.ListTableActivity;
import com.jalsatro.guide.activity.MassTexingActivity;
import com.jalsatro.guide.activity.RawCodeActivity;
import com.jalsatro.guide.activity.TeamInfoActivity;
import com.jalsatro.guide.activity.TeamInfoChinaActivity;
import com.jalsatro.guide.adapter.CallTheRollAdapter;
import com.jalsatro.guide.application.AppConstant;
import com.jalsatro.guide.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** Team info and guests, on the backend stand-in's seed teams (data/home.json, data/team.json). */
public class TeamTest extends TestSupport {
	/**
	 * contactsInviteAndAddATourist adds guests to SHANGHAI, so counts for that team are read
	 * against a starting value; the TOKYO tests only read, so their fixed counts hold.
	 */
	static final String SHANGHAI = "ed57a803-de85-4955-bac9-fbea2cf26e5b"; // 国内接待, today's team
	static final String TOKYO = "4c1b7e2a-0d5f-4a8e-9b3c-2f6d8e1a7c90"; // 出境游, 4 guests

	/**
	 * Logs in first, then selects the team for screens built afterwards.
	 */
	private void team(String uuid) {
		login("13800138000", "123456");
		SharedPreferenceUtil.getInstance(app).insertStringData("uteamid", uuid);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Lists with header views wrap their adapter in a HeaderViewListAdapter whose count and
	 * positions include the headers; unwrapping makes position 0 the first data row.
	 */
	private static ListAdapter adapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * A drawable 64 wide shows that the downloaded picture has arrived, not just any drawable.
	 */
	private static void waitForPicture(final ImageView v) {
		waitUntil(() -> v.getDrawable() != null && v.getDrawable().getIntrinsicWidth() == 64); // the stand-in's 64x64 picture
	}

	@Test
	public void domesticTeamInfoFromTheHomeShowsItineraryAndRouteCode() throws Exception {
		login("13800138000", "123456");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// getRefreshableView gives the inner ListView of the threeGroup pull list, which holds the
		// teams.
		ListView lv = ((PullToRefreshListView) index.findViewById(R.id.threeGroup).findViewById(R.id.pull_lv)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && adapter(lv).getCount() > 0);
		// The route button of the first team opens the domestic team info.
		adapter(lv).getView(0, null, lv).findViewById(R.id.route).performClick();
		TeamInfoChinaActivity info = open(TeamInfoChinaActivity.class, shadowOf(index).getNextStartedActivity());
		waitUntil(() -> text(info, R.id.tripName).equals("上海经典三日游"));
		assertEquals("XC-310100-2024-0502", text(info, R.id.tripId));
		assertEquals("王导", text(info, R.id.guider));
		assertTrue(text(info, R.id.touristNum).matches("\\d+\\(含儿童0人\\)")); // grows as tourists are added

		info.findViewById(R.id.right_view2).performClick();
		EtineraryActivity e = open(EtineraryActivity.class, nextStarted(info));
		// The itinerary WebView loads a URL carrying the team id; fetching it directly checks the
		// page content.
		String url = shadowOf((WebView) e.findViewById(R.id.view)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("uteamid=" + SHANGHAI));
		assertTrue(request(url).contains("外滩"));

		info.findViewById(R.id.right_view1).performClick();
		RawCodeActivity raw = open(RawCodeActivity.class, nextStarted(info));
		assertEquals("行程单号:XC-310100-2024-0502", text(raw, R.id.xingchengNo));
		waitForPicture((ImageView) raw.findViewById(R.id.rawErWeiMa));
	}

	@Test
	public void teamAbroadShowsNameListAndBorderCodes() throws Exception {
		team(TOKYO);
		TeamInfoActivity info = Robolectric.buildActivity(TeamInfoActivity.class).setup().get();
		// Team info loads asynchronously, so the id is the signal that all fields are filled.
		waitUntil(() -> text(info, R.id.team_id).equals("BJ-2024-0501"));
		assertEquals("日本东京四日游", text(info, R.id.title_text));
		// The count shows all guests with children in parentheses: 4 guests, 1 of them a child.
		assertEquals("4(含儿童1人)", text(info, R.id.qty));
		assertEquals("MU523", text(info, R.id.out_line));

		info.findViewById(R.id.right_view2).performClick();
		ListTableActivity list = open(ListTableActivity.class, nextStarted(info));
		String url = shadowOf((WebView) list.findViewById(R.id.view)).getLastLoadedUrl();
		// The name list page holds one table row per guest: name, sex, document type and number.
		assertTrue(request(url).contains("<td>张三</td><td>男</td><td>护照</td><td>E12345671</td>"));

		info.findViewById(R.id.right_view1).performClick();
		CheckCodeActivity code = open(CheckCodeActivity.class, nextStarted(info));
		assertEquals("王导13800138000", text(code, R.id.leader));
		// With four guests the sequence shows the range 1-4.
		assertEquals("团员序号：1-4", text(code, R.id.sequence));
		waitForPicture((ImageView) code.findViewById(R.id.teamInfo));
		waitForPicture((ImageView) code.findViewById(R.id.touristInfo));
	}

	@Test
	public void contactsInviteAndAddATourist() {
		team(SHANGHAI);
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
		ListView list = contacts.findViewById(R.id.guest_list);
		waitUntil(() -> list.getAdapter() != null);
		// The current count is kept because earlier runs may have added guests to this team.
		int before = list.getAdapter().getCount();
		assertEquals("共 " + before + "人", text(contacts, R.id.guest_all));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("陈一", ((TextView) first.findViewById(R.id.guest_name)).getText().toString());
		first.findViewById(R.id.call_on).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_call).performClick();
		// The call dialog starts an intent with a tel: URI for the guest's number.
		assertEquals("tel:13622220001", nextStarted(contacts).getData().toString());

		contacts.findViewById(R.id.invite_tourist).performClick();
		InviteTouristActivity invite = open(InviteTouristActivity.class, nextStarted(contacts));
		waitForPicture((ImageView) invite.findViewById(R.id.invitation));

		contacts.findViewById(R.id.right_tv).performClick();
		AddTouristActivity add = open(AddTouristActivity.class, nextStarted(contacts));
		((EditText) add.findViewById(R.id.name_et)).setText("周六");
		((EditText) add.findViewById(R.id.mobile_num)).setText("13622220001");
		add.findViewById(R.id.save).performClick();
		// The first guest's number is refused as a duplicate before anything is stored.
		assertEquals("该手机号码已存在", lastToast());

		// The number is "139" plus the time in ms modulo 10^8, padded to eight digits:
		// 1234567890123 gives "13967890123", new in each run.
		String mobile = "139" + String.format("%08d", System.currentTimeMillis() % 100000000L);
		((EditText) add.findViewById(R.id.mobile_num)).setText(mobile);
		add.findViewById(R.id.woman).performClick();
		add.findViewById(R.id.cer_type).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		CertificatesTypeActivity type = open(CertificatesTypeActivity.class, pick);
		type.findViewById(R.id.passport).performClick();
		// The picker's result is forwarded by hand, since Robolectric does not deliver it on its
		// own.
		shadowOf(add).receiveResult(pick, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
		assertEquals("护照", text(add, R.id.what_type));
		// This button stores the tourist and clears the form, staying on the screen.
		add.findViewById(R.id.saveAndContiue).performClick();
		waitUntil(() -> "保存成功，请继续".equals(lastToast()));

		// the next tourist on the cleared form, stored with the sex that the form shows again
		String next = "138" + mobile.substring(3);
		((EditText) add.findViewById(R.id.name_et)).setText("周七");
		((EditText) add.findViewById(R.id.mobile_num)).setText(next);
		// Plain save stores the tourist and returns to a fresh contact list.
		add.findViewById(R.id.save).performClick();

		ContactActivity again = open(ContactActivity.class, nextStarted(add));
		assertEquals("保存成功", lastToast());
		waitUntil(() -> text(again, R.id.guest_all).equals("共 " + (before + 2) + "人"));
		ListView l2 = again.findViewById(R.id.guest_list);
		// New guests are appended, so position before is the first one added.
		View last = l2.getAdapter().getView(before, null, l2);
		assertEquals(mobile, ((TextView) last.findViewById(R.id.guest_phone)).getText().toString());
		String guests = request("http://www.guide-app.example/app/guestList?teamid=" + SHANGHAI);
		assertTrue(guests.contains("\"cmobiletel\":\"" + mobile + "\",\"csex\":\"女\""));
		// The second tourist is stored as 男 without any click on the sex buttons.
		assertTrue(guests.contains("\"cmobiletel\":\"" + next + "\",\"csex\":\"男\""));
	}

	@Test
	public void rollCallMarksArrivedGuests() {
		team(TOKYO);
		CallTheRollActivity roll = Robolectric.buildActivity(CallTheRollActivity.class).setup().get();
		ListView list = roll.findViewById(R.id.gue_list);
		waitUntil(() -> list.getAdapter() != null);
		// The adapter is not wrapped here, so it can be cast directly.
		CallTheRollAdapter a = (CallTheRollAdapter) list.getAdapter();
		assertEquals("已到0人(共4人)", text(roll, R.id.call_all));
		// Marking rows 1 and 3 raises the arrived count to 2.
		a.getView(1, null, list).findViewById(R.id.dingming_btn).performClick();
		a.getView(3, null, list).findViewById(R.id.dingming_btn).performClick();
		assertEquals("已到2人(共4人)", text(roll, R.id.call_all));

		roll.findViewById(R.id.dianming_rel).performClick(); // 结束点名: arrived ones 3, the rest 2
		assertEquals("开始点名", text(roll, R.id.dianming_state));
		// After ending, row 0, not marked, holds 2 and row 1, marked, holds 3.
		assertEquals(Integer.valueOf(2), a.isCallMap.get(0));
		assertEquals(Integer.valueOf(3), a.isCallMap.get(1));
		// Once the roll call has ended, the mark buttons are disabled.
		assertTrue(!a.getView(0, null, list).findViewById(R.id.dingming_btn).isEnabled());
	}

	@Test
	public void groupSmsGoesToEachPickedGuest() throws Exception {
		team(TOKYO);
		MassTexingActivity mass = Robolectric.buildActivity(MassTexingActivity.class).setup().get();
		ListView list = mass.findViewById(R.id.sms_list);
		waitUntil(() -> list.getAdapter() != null);
		// Selecting all toggles the label to "取消".
		mass.findViewById(R.id.checkall).performClick();
		assertEquals("取消", text(mass, R.id.text_selecteall));
		mass.findViewById(R.id.send).performClick();
		// Send fills the static AppConstant.travelerLst with the picked guests, which the editor
		// then reads.
		assertEquals(4, AppConstant.travelerLst.size());

		EditMessageActivity edit = open(EditMessageActivity.class, nextStarted(mass));
		// Each number is followed by "、", the last one included.
		assertEquals("13511110001、13511110002、13511110003、13511110004、", text(edit, R.id.all_phoneNo));
		((EditText) edit.findViewById(R.id.edit_text)).setText("明早8点酒店大堂集合");
		edit.findViewById(R.id.send_sms).performClick();
		ShadowSmsManager sms = shadowOf(android.telephony.SmsManager.getDefault());
		// The last message went to the fourth number, so one message is sent per guest in list
		// order.
		assertEquals("13511110004", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("明早8点酒店大堂集合", sms.getLastSentTextMessageParams().getText());
		assertEquals("Send Message Success!", lastToast());
		// Firing the sent PendingIntent plays the radio's report.
		sms.getLastSentTextMessageParams().getSentIntent().send(); // the radio reports the text sent
		assertEquals(null, shadowOf(edit).getNextStartedActivity()); // and no new editor opens
		((EditText) edit.findViewById(R.id.edit_text)).setText(" ");
		edit.findViewById(R.id.send_sms).performClick();
		// A text of a single space counts as empty and is refused.
		assertEquals("请输入短信内容", lastToast());

		// a team whose guests don't load: nothing to select, and send opens the editor for nobody
		SharedPreferenceUtil.getInstance(app).insertStringData("uteamid", "no-such-team");
		MassTexingActivity none = Robolectric.buildActivity(MassTexingActivity.class).setup().get();
		waitUntil(() -> "团队不存在".equals(lastToast()));
		none.findViewById(R.id.checkall).performClick();
		none.findViewById(R.id.send).performClick();
		// The list is rebuilt on send, not appended to, so the earlier four guests are gone and it
		// is empty.
		assertEquals(0, AppConstant.travelerLst.size());
	}

	@Test
	public void commentsShowTheTeamsEvaluationAndItsCode() {
		team(TOKYO);
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class).setup().get();
		// The total score is the signal that the evaluation has loaded.
		waitUntil(() -> text(c, R.id.totalestar).equals("4.4分"));
		// The guest count of the team appears after a slash, here 4.
		assertEquals("/4人", text(c, R.id.guestnum));
		assertEquals("2", text(c, R.id.evluationnum));
		assertEquals("3.5分", text(c, R.id.dining));

		c.findViewById(R.id.right_view).performClick();
		CommentErWeiMaActivity code = open(CommentErWeiMaActivity.class, nextStarted(c));
		waitForPicture((ImageView) code.findViewById(R.id.toJoin));
	}
}
