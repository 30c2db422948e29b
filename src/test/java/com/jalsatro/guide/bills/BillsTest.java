/*
 * Exercises the team bill screens against the backend: KeepAccountActivity's list with its income,
 * expense, loan and surplus totals; AddAccountActivity with its keypad, merchant picker and
 * camera-and-crop receipt flow; and EditAccountActivity with its remark screen. Each test logs in
 * with the seed account and stores a team id in preferences before opening the list, and new teams
 * use a random UUID so they start empty. Activity results are passed back by hand with
 * receiveResult, because Robolectric does not run started activities on its own. Some checks read
 * the bill list straight from the server with request to see fields the rows don't show.
 */
package com.jalsatro.guide.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.TestSupport;
import com.jalsatro.guide.activity.AddAccountActivity;
import com.jalsatro.guide.activity.AddAccountChoiceMerchantActivity;
import com.jalsatro.guide.activity.CropImageActivity;
import com.jalsatro.guide.activity.EditAccountActivity;
import com.jalsatro.guide.activity.EditAccountRemarkActivity;
import com.jalsatro.guide.activity.KeepAccountActivity;
import com.jalsatro.guide.application.AppConstant;
import com.jalsatro.guide.entity.AccountDayBillDetail;
import com.jalsatro.guide.utils.SharedPreferenceUtil;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bills: the team's bill list and loan, adding a bill with a merchant and a receipt picture, editing a bill. */
public class BillsTest extends TestSupport {
	/**
	 * The seed team whose bills the server already holds; the tests that check fixed totals use
	 * it.
	 */
	static final String SEED_TEAM = "ed57a803-de85-4955-bac9-fbea2cf26e5b";

	private KeepAccountActivity openList(String team) {
		login("13800138000", "123456");
		// Stored before the list is built, so the screen's first load uses this team.
		SharedPreferenceUtil.getInstance(app).insertStringData("uteamid", team);
		KeepAccountActivity list = Robolectric.buildActivity(KeepAccountActivity.class).setup().get();
		waitUntil(() -> list.findViewById(R.id.act_keepaccount_havedata).getVisibility() == View.VISIBLE);
		return list;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void press(Activity a, int... keys) {
		for (int k : keys) {
			a.findViewById(k).performClick();
		}
	}

	/**
	 * Indexed by digit value, so DIGITS[c - '0'] maps a typed character to its key.
	 */
	private static final int[] DIGITS = { R.id.account_0, R.id.account_1, R.id.account_2, R.id.account_3, R.id.account_4,
			R.id.account_5, R.id.account_6, R.id.account_7, R.id.account_8, R.id.account_9 };

	/** Types the amount on the bill screen's keypad and submits it; returns the toast that the submit gives at once. */
	private static String submitAmount(Activity a, String amount) {
		// Clearing first makes the typed amount replace whatever the keypad held; amount may
		// contain only digits and '.', so "88.5" presses 8, 8, dot, 5.
		a.findViewById(R.id.account_clear).performClick();
		for (char c : amount.toCharArray()) {
			a.findViewById(c == '.' ? R.id.account_dot : DIGITS[c - '0']).performClick();
		}
		// Resetting the toasts makes lastToast return only a toast shown during the submit click
		// itself, or null when the answer comes later.
		ShadowToast.reset();
		a.findViewById(R.id.account_submit).performClick();
		return lastToast();
	}

	/** A finger drag on the view from y0 to y1. */
	private static void drag(View v, float y0, float y1) {
		long now = SystemClock.uptimeMillis();
		// All three events share the down time and x = 50; moving from a larger y to a smaller
		// one, as in 400 to 100, is an upward finger pull.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, y1, 0));
	}

	/** The view of the list's first row that holds an item of the given type (XListView adds a header). */
	private static View row(ListView list, Class<?> type) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (type.isInstance(list.getAdapter().getItem(i))) {
				// getView with a null convertView builds a fresh row view from the adapter rather
				// than returning the one on screen; the search skips header and footer rows, whose
				// item is of another type.
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " in the list");
	}

	/** The first bill line of the list's first day. */
	private static View firstLine(KeepAccountActivity list) {
		View day = row((ListView) list.findViewById(R.id.act_keepaccount_listview), com.jalsatro.guide.entity.AccountDayBill.class);
		// The day row's inner list holds that day's bill lines.
		return row((ListView) day.findViewById(R.id.keepaccount_item_NoScrollListView), AccountDayBillDetail.class);
	}

	private static String line(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsTheTeamsBillsWithTheirTotals() {
		KeepAccountActivity list = openList(SEED_TEAM);
		assertEquals("收入:1500.00", text(list, R.id.act_keepaccount_nincome));
		assertEquals("支出:860.00", text(list, R.id.act_keepaccount_noutcome));
		// The surplus is income minus expense: 1500.00 - 860.00 = 640.00.
		assertEquals("640.00", text(list, R.id.act_keepaccount_surplus));
		View day = row((ListView) list.findViewById(R.id.act_keepaccount_listview), com.jalsatro.guide.entity.AccountDayBill.class);
		assertEquals("05/01\n周三", line(day, R.id.keepaccount_item_time));
		View first = firstLine(list);
		assertEquals("餐费", line(first, R.id.keepaccount_item_accounttype));
		assertEquals("¥860", line(first, R.id.keepaccount_item_namount));
		assertEquals("老正兴菜馆", line(first, R.id.keepaccount_item_suppliername));
	}

	@Test
	public void loanIsSetOnAnEmptyBill() {
		// A random team id gives a team with no bills, so the loan can be set.
		KeepAccountActivity list = openList("bill-test-" + UUID.randomUUID());
		assertEquals(View.VISIBLE, list.findViewById(R.id.act_keepaccount_nodata).getVisibility());
		list.findViewById(R.id.act_keepaccount_settingnloan).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Both a third decimal and a long run of decimals must give the same refusal toast.
		for (String refused : new String[] { "300.005", "300.12345678901" }) {
			((EditText) dialog.findViewById(R.id.no_edit)).setText(refused);
			ShadowToast.reset();
			dialog.findViewById(R.id.comfire).performClick();
			assertEquals("您的借款数字小数点后保留两位", lastToast());
		}
		((EditText) dialog.findViewById(R.id.no_edit)).setText("300.5");
		dialog.findViewById(R.id.comfire).performClick();
		waitUntil(() -> "借款：300.50".equals(text(list, R.id.act_keepaccount_nloan)));
		// With no income or expense the surplus equals the loan, 300.50, and the button that sets
		// a loan is hidden once one is set.
		assertEquals("300.50", text(list, R.id.act_keepaccount_surplus));
		assertEquals(View.GONE, list.findViewById(R.id.act_keepaccount_settingnloan).getVisibility());
	}

	@Test
	public void billIsAddedWithMerchantAndReceiptAndShowsInTheList() throws Exception {
		String team = "bill-test-" + UUID.randomUUID();
		KeepAccountActivity list = openList(team);
		list.findViewById(R.id.act_keepaccount_addaccount).performClick();
		AddAccountActivity add = open(AddAccountActivity.class, nextStarted(list));

		// 餐费, 支出, three decimals are refused
		press(add, R.id.mealfee, R.id.accounttype, R.id.account_1, R.id.account_dot, R.id.account_2, R.id.account_3, R.id.account_4);
		// The keys pressed above type 1.234, three decimals, so this first submit is refused.
		add.findViewById(R.id.account_submit).performClick();
		assertEquals("您的记账数字小数点后保留两位", lastToast());
		for (String refused : new String[] { "1.005", "1.12345678901" }) {
			assertEquals("您的记账数字小数点后保留两位", submitAmount(add, refused));
		}
		// Cleared and retyped as 88.5, the amount that is later submitted with the merchant and
		// receipt.
		press(add, R.id.account_clear, R.id.account_8, R.id.account_8, R.id.account_dot, R.id.account_5);

		// 添加商户, from a list that pages by 5 (the stand-in has 16): a pull up adds the next page
		add.findViewById(R.id.addaccount_location).performClick();
		// The merchant picker is started for a result; its intent is taken here and the picker
		// screen is built by hand from it.
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		ActivityController<AddAccountChoiceMerchantActivity> screen = Robolectric.buildActivity(AddAccountChoiceMerchantActivity.class, pick);
		Field pagesize = AddAccountChoiceMerchantActivity.class.getDeclaredField("pagesize");
		pagesize.setAccessible(true);
		// pagesize is set by reflection after building but before setup runs onCreate, so the very
		// first load already asks for pages of 5.
		pagesize.setInt(screen.get(), 5);
		AddAccountChoiceMerchantActivity merchants = screen.setup().get();
		ListView shown = merchants.findViewById(R.id.addaccountchoicemerchant_listview);
		waitUntil(() -> shown.getAdapter().getCount() == 8); // header, 无, 5 merchants, footer
		drag(shown, 400, 100);
		// One more page of 5 raises the count from 8 to 13.
		waitUntil(() -> shown.getAdapter().getCount() == 13);
		((EditText) merchants.findViewById(R.id.nearstationfilter_scan)).setText("老正兴");
		merchants.findViewById(R.id.nearstationfilter_search).performClick();
		// After the search, the first merchant row is clicked, which sets the picker's result.
		row(shown, com.jalsatro.guide.entity.AccountMerchant.class).performClick();
		// The picker's result code and intent are delivered to the add screen as if the picker had
		// finished.
		shadowOf(add).receiveResult(pick, shadowOf(merchants).getResultCode(), shadowOf(merchants).getResultIntent());
		assertEquals("老正兴菜馆", text(add, R.id.addaccount_location));

		// 拍照 cancelled: nothing to crop
		add.findViewById(R.id.popup_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.opencamera).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// peek leaves the next start in the queue; a cancelled camera must not lead on to the crop
		// screen.
		assertFalse(CropImageActivity.class.getName().equals(shadowOf(add).peekNextStartedActivityForResult().intent.getComponent().getClassName()));

		// 拍照 a receipt, cropped
		add.findViewById(R.id.popup_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.opencamera).performClick();
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		// A 120 x 80 JPEG is written at the camera's EXTRA_OUTPUT path so the crop step that
		// follows has an image to read.
		try (OutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		Intent cropIntent = shadowOf(add).getNextStartedActivityForResult().intent;
		CropImageActivity crop = open(CropImageActivity.class, cropIntent);
		crop.findViewById(R.id.save).performClick();
		// The crop screen's result intent is passed back against the crop request, completing the
		// receipt picture.
		shadowOf(add).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

		// 再记一笔, then a bill of 交通 on 05/03 without merchant or receipt
		add.findViewById(R.id.account_repeatsubmit).performClick();
		// 再记一笔 submits the 88.5 bill but keeps the screen open, and resets the merchant field for
		// the next bill.
		waitUntil(() -> "提交成功".equals(lastToast()));
		assertEquals("添加商户", text(add, R.id.addaccount_location));
		press(add, R.id.traffic, R.id.addaccount_time);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 is the fifth month, shown as 05; with day 3
		// this gives 05月03日.
		date.updateDate(2024, 4, 3);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "05月03日".equals(text(add, R.id.addaccount_time)));
		submitAmount(add, "20");
		waitUntil(() -> "提交成功".equals(lastToast()));
		// The plain submit, unlike 再记一笔, finishes the add screen.
		assertTrue(add.isFinishing());

		// the list reloads on the broadcast: the bills, the receipt mark and the totals
		waitUntil(() -> "支出:108.50".equals(text(list, R.id.act_keepaccount_noutcome)));
		// Expense 88.50 + 20.00 = 108.50 with no income or loan, so the surplus is -108.50.
		assertEquals("-108.50", text(list, R.id.act_keepaccount_surplus));
		View first = firstLine(list);
		assertEquals("餐费", line(first, R.id.keepaccount_item_accounttype));
		// The row shows the amount as stored, 88.5, without padding it to two decimals.
		assertEquals("¥88.5", line(first, R.id.keepaccount_item_namount));
		assertEquals("老正兴菜馆", line(first, R.id.keepaccount_item_suppliername));
		assertEquals(View.VISIBLE, first.findViewById(R.id.keepaccount_item_img).getVisibility());
		// daybill index 1 is the second day in the server's list, which holds the 交通 bill added
		// without merchant or receipt.
		JSONObject second = new JSONObject(request("http://www.tourguide.example/app/billList?teamid=" + team)).getJSONObject("billlist")
				.getJSONArray("daybill").getJSONObject(1).getJSONArray("billdetail").getJSONObject(0);
		assertEquals("交通", second.getString("ctitle"));
		assertEquals("无供应商信息", second.getString("suppliername"));
		assertEquals("", second.getString("usupplierid"));
		assertEquals("", second.getString("billimage"));
	}

	@Test
	public void billRefusedAfterLoggingInAgainEndsItsLoading() {
		saveAccount("13800138000", "123456"); // no session: the submit logs in again and retries
		AddAccountActivity add = Robolectric.buildActivity(AddAccountActivity.class).setup().get();
		press(add, R.id.mealfee);
		submitAmount(add, "20");
		waitUntil(() -> "提交失败".equals(lastToast())); // no team stored: the stand-in refuses the retry
		// The refused retry's loading dialog must be closed again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void billIsEditedKeepingItsReceipt() {
		String team = "bill-test-" + UUID.randomUUID();
		login("13800138000", "123456");
		// Two bills go straight to the server under the new team, both on one day: an expense with
		// a receipt and memo, and an income without a receipt.
		String added = request("http://www.travelguide.example/app/addBill", "bills", "[{\"uteamid\":\"" + team + "\",\"teambill\":[{\"uuid\":\"\",\"ctype\":\"支出\","
				+ "\"ctitle\":\"交通\",\"namount\":\"50\",\"ddate\":\"2024-05-02\",\"suppliername\":\"无供应商信息\",\"usupplierid\":\"\","
				+ "\"suppliertype\":\"\",\"billimage\":\"receipt1.jpg@@\",\"cmemo\":\"打车\",\"nloan\":\"0\",\"createtime\":\"2024-05-02 09:00:00\"},"
				+ "{\"uuid\":\"\",\"ctype\":\"收入\",\"ctitle\":\"其他\",\"namount\":\"10\",\"ddate\":\"2024-05-02\"}]}]");
		assertTrue(added, added.contains("success"));
		KeepAccountActivity list = openList(team);

		// the bill without receipt: 拍照 cancelled, nothing to crop
		ListView lines = row((ListView) list.findViewById(R.id.act_keepaccount_listview), com.jalsatro.guide.entity.AccountDayBill.class)
				.findViewById(R.id.keepaccount_item_NoScrollListView);
		// Position 1 of the day's inner list is the second bill, the one stored without a receipt.
		lines.getAdapter().getView(1, null, lines).performClick();
		EditAccountActivity plain = open(EditAccountActivity.class, nextStarted(list));
		plain.findViewById(R.id.popup_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.opencamera).performClick();
		shadowOf(plain).receiveResult(shadowOf(plain).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertFalse(CropImageActivity.class.getName().equals(shadowOf(plain).peekNextStartedActivityForResult().intent.getComponent().getClassName()));

		// The first line is the bill with the receipt; its edit screen loads the bill's detail
		// from the server behind a loading dialog.
		firstLine(list).performClick();
		EditAccountActivity edit = open(EditAccountActivity.class, nextStarted(list));
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing()); // the bill's detail has loaded, before it is edited
		assertEquals("05月02日", text(edit, R.id.addaccount_time));
		assertEquals("50", text(edit, R.id.account_value));

		// 备注
		edit.findViewById(R.id.addaccount_remark).performClick();
		Intent remarkIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
		EditAccountRemarkActivity remark = open(EditAccountRemarkActivity.class, remarkIntent);
		// The remark screen shows the bill's date with its weekday and the current memo.
		assertEquals("05月02日  周四", text(remark, R.id.act_editaccountremark_date));
		assertEquals("打车", text(remark, R.id.act_editaccountremark_remark));
		((EditText) remark.findViewById(R.id.act_editaccountremark_remark)).setText("打车去外滩");
		remark.findViewById(R.id.act_editaccountremark_commit).performClick();
		// As with the merchant picker, the remark result is delivered to the edit screen by hand.
		shadowOf(edit).receiveResult(remarkIntent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());

		for (String refused : new String[] { "60.005", "60.12345678901" }) {
			assertEquals("您的记账数字小数点后保留两位", submitAmount(edit, refused));
		}
		// the session gone and no team stored: the retry after logging in again is refused and ends its loading
		AppConstant.cookieStore = null;
		SharedPreferenceUtil.getInstance(app).insertStringData("uteamid", "");
		// With the session cleared, this submit logs in again and retries, and the empty team id
		// makes the server refuse the retry.
		submitAmount(edit, "60");
		waitUntil(() -> "提交失败".equals(lastToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Restoring the team id lets the next submit of 60 succeed.
		SharedPreferenceUtil.getInstance(app).insertStringData("uteamid", team);
		press(edit, R.id.account_clear, R.id.account_6, R.id.account_0);
		edit.findViewById(R.id.account_submit).performClick();
		waitUntil(() -> "提交成功".equals(lastToast()));
		// Only the 50 expense became 60; the 10 bill is income, so the expense total is 60.00.
		waitUntil(() -> "支出:60.00".equals(text(list, R.id.act_keepaccount_noutcome)));
		AccountDayBillDetail saved = (AccountDayBillDetail) ((ListView) row((ListView) list.findViewById(R.id.act_keepaccount_listview),
				com.jalsatro.guide.entity.AccountDayBill.class).findViewById(R.id.keepaccount_item_NoScrollListView)).getAdapter().getItem(0);
		// Item 0 of the day's inner list is the edited bill, which carries the new memo along with
		// its unchanged receipt and date.
		assertEquals("打车去外滩", saved.getCmemo());
		assertEquals("receipt1.jpg@@", saved.getBillimage());
		assertEquals("2024-05-02", saved.getDdate());
	}
}
