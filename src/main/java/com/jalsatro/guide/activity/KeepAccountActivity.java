/*
 * Shows a team's account book and lets the user set a loan amount. initdata fetches the bill for
 * the team id stored in shared preferences, parses the JSON into an AccountBill of day bills and
 * their detail entries, fills the income, spending, loan and surplus labels, and hands the day
 * list to a two-level list: one row per day, each with an inner list of entries. The loan dialog
 * writes the typed amount into the amount field, and setborrowMoney sends it and then reloads
 * through initdata. Pull-to-refresh and the add-account broadcast also reload, without the loading
 * dialog. When the server reports an error, both requests go through doCookiesRefresh and repeat
 * themselves with isFromCookiesOvertime set.
 */
package com.jalsatro.guide.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.common.Constant;
import com.jalsatro.guide.entity.AccountBill;
import com.jalsatro.guide.entity.AccountDayBill;
import com.jalsatro.guide.entity.AccountDayBillDetail;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.utils.BaseUtils;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.XListViewUtil;
import com.jalsatro.guide.utils.Xutils;
import com.jalsatro.guide.view.NoScrollListView;
import com.jalsatro.guide.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeepAccountActivity extends BaseActivity {
	private static final String TAG = "KeepAccountActivity";

	ImageView back;

	TextView act_keepaccount_addaccount;

	XListView act_keepaccount_listview;

	/**
	 * Built with the activity and reads allShowAccountDayBill on every call, so that list must
	 * never be null; before the first load its empty list gives a count of 0.
	 */
	AccountAdapter adapter = new AccountAdapter();

	TextView act_keepaccount_nincome, act_keepaccount_noutcome, act_keepaccount_nloan, act_keepaccount_surplus;

	RelativeLayout act_keepaccount_nodata;
	ImageView act_keepaccount_settingnloan;

	/**
	 * Stays null until the first successful load; showBillList reads it only after initdata has
	 * assigned it.
	 */
	AccountBill bill = null;
	/**
	 * Replaced as a whole by showBillList with the bill's day list, not appended to, so every
	 * reload shows only the latest server data.
	 */
	List<AccountDayBill> allShowAccountDayBill = new ArrayList<AccountDayBill>();

	LinearLayout act_keepaccount_havedata;

	/**
	 * Registered in onCreate and unregistered in onDestroy; those two calls must stay paired,
	 * because unregistering a receiver that was never registered throws.
	 */
	AddAccountSuccess addAccountSuccess = new AddAccountSuccess();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		// Listens for the Constant.addAccountSuccess action, so a successful add elsewhere reloads
		// this list.
		registerReceiver(addAccountSuccess, new IntentFilter(Constant.addAccountSuccess));
		setContentView(R.layout.act_keepaccount);

		initview();
	}

	public void onResume() {
		// Starts the analytics page timer; the same page label must be passed to onPageEnd in
		// onPause so the two calls match.
		StatService.onPageStart(mContext, "记账列表");
		super.onResume();
	}

	public void onPause() {
		StatService.onPageEnd(mContext, "记账列表");
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Handles clicks for the three views wired in initLisener, which passes this activity as
		// their listener.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.act_keepaccount_addaccount:
			Intent addaccount = new Intent();
			addaccount.setClass(KeepAccountActivity.this, AddAccountActivity.class);
			startActivity(addaccount);
			break;

		// The button that opens this dialog is visible only while the loaded loan is zero or less
		// (see initdata).
		case R.id.act_keepaccount_settingnloan:
			View mView = LayoutInflater.from(this).inflate(
					R.layout.dialog_edit2, null);
			final Dialog dialog = new Dialog(this,
					R.style.transparentFrameWindowStyle);

			dialog.setContentView(mView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			// The dialog is 50 pixels narrower than the screen, and its height follows its
			// content.
			wl.width = getWindowManager().getDefaultDisplay()
					.getWidth() - 50;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			RelativeLayout cancel = (RelativeLayout) mView
					.findViewById(R.id.cancel);
			RelativeLayout comfire = (RelativeLayout) mView
					.findViewById(R.id.comfire);
			TextView dialog_edit_tip = (TextView) mView
					.findViewById(R.id.dialog_edit_tip);
			dialog_edit_tip.setText("请输入借款金额");
			final EditText no = (EditText) mView.findViewById(R.id.no_edit);

			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			comfire.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Splits at the first dot and checks each part. "12345678" has an 8-digit
					// whole part and is rejected. For "1.234" the fraction "234" has more than two
					// digits. For "1.2.3" the fraction "2.3" still holds a dot. ".5" gets "0" as
					// its whole part and passes. Only length and dots are checked.
					String value = no.getText().toString().trim();
					if (!StringUtils.isEmpty(value)) {
						String main = null;
						String sub = null;
						int index = value.indexOf(".");
						
						if (index >= 0) {
							main = value.substring(0, index);
							sub = value.substring(index + 1);
						}else{
							main = value;
						}
						
						if (TextUtils.isEmpty(main)) {
							main = "0";
						}
						if (main.length() >= 8) {
							ToastUtils.showToast(mContext,
									"您的借款数字不要超过7位哦~");
						} else {
							if (!TextUtils.isEmpty(sub)) {
								if (sub.indexOf(".") >= 0) {
									ToastUtils.showToast(mContext,
											"您的借款数字有两个小数点");
									return;
								}
								if (sub.length() > 2) {
									ToastUtils.showToast(mContext,
											"您的借款数字小数点后保留两位");
									return;
								}
							}
							dialog.dismiss();
							// The raw text as typed is stored, not the normalised parts, so ".5"
							// is sent as ".5". A retry after a cookie refresh reuses this same
							// field.
							amount = value;
							setborrowMoney();
						}
					} else {
						ToastUtils.showToast(mContext, "请输入借款");
					}
				}
			});
			dialog.onWindowAttributesChanged(wl);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;

		default:
			break;
		}

	}

	/**
	 * amount carries the dialog input into setborrowMoney. isFromCookiesOvertime is true while a
	 * request is being repeated after a cookie refresh; both request methods share it.
	 */
	String amount = null;
	boolean isFromCookiesOvertime = false;

	/**
	 * Sends the typed loan amount for the stored team id as query parameters of a GET request. On
	 * success it reloads the bill with the loading dialog shown. On a server error it asks
	 * doCookiesRefresh to recover and, if that reports success, calls itself again.
	 */
	void setborrowMoney() {
		String url;
		// With no network, nothing is sent and no loading dialog is shown.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			ToastUtils.showToast(this, "请检查您的网络");
			return;
		}
		showLoading2("正在设置借款");
		String teamid = SharedPreferenceUtil.getInstance(this).getStringValue("uteamid", "");

		RequestParams params = new RequestParams();
		url = "http://www.tourguide.example/app/borrowMoney?teamid=" + teamid + "&amount=" + amount;
		Log.v(TAG, "url  " + url);
		Log.v(TAG, "teamid  " + teamid);
		Xutils.loadData(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// On a repeated request the progress dialog is not closed here; it is closed only
				// once the body reports success.
				if (!isFromCookiesOvertime) {
					dismissProgressDialog();
				}
				String returnstr = arg0.result;
				Log.v(TAG, "onSuccess  " + returnstr);
				if (TextUtils.isEmpty(returnstr)) {
					ToastUtils.showToast(KeepAccountActivity.this, "设置失败");
					return;
				}
				try {
					JSONObject json = new JSONObject(returnstr);
					// A body without a "result" key makes getString throw JSONException, which the
					// catch below turns into the failure toast.
					if (json.getString("result").equalsIgnoreCase("success")) {
						isFromCookiesOvertime = false;
						dismissProgressDialog();

						ToastUtils.showToast(KeepAccountActivity.this, "设置成功");
						// Makes the reload that follows show its own loading dialog.
						showloading = true;
						initdata();
					} else {
						String err = json.getString("error");
						ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
						// 设置cookies
						doCookiesRefresh(error.getCode(), "设置失败", new Xutils.CookiesRequestCallback() {
							@Override
							public void success() {
								isFromCookiesOvertime = true;
								setborrowMoney();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast(KeepAccountActivity.this, "设置失败");
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgressDialog();
				ToastUtils.showToast(KeepAccountActivity.this, "设置失败");
			}
		});

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(addAccountSuccess);
		super.onDestroy();
	}

	/**
	 * Loads the whole bill in one GET request and rebuilds every label and list from it. A body
	 * that is not parsed as success goes through doCookiesRefresh, which either repeats this
	 * method or shows the empty state. Parse and network failures also show the empty state.
	 */
	@Override
	public void initdata() {
		String url;
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			ToastUtils.showToast(this, "请检查您的网络");
			return;
		}
		// showloading is false for pull-to-refresh and broadcast reloads, so no dialog covers the
		// list; setborrowMoney sets it back to true.
		if (showloading) {
			showLoading2("正在加载");
		}
		String teamid = SharedPreferenceUtil.getInstance(this).getStringValue("uteamid", "");

		RequestParams params = new RequestParams();
		url = "http://www.tourguide.example/app/billList?teamid=" + teamid;
		Xutils.loadData(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (!isFromCookiesOvertime) {
					dismissProgressDialog();
				}
				String returnstr = arg0.result;
				Log.v(TAG, "onSuccess  " + returnstr);
				if (TextUtils.isEmpty(returnstr)) {
					ToastUtils.showToast(KeepAccountActivity.this, "加载失败");
					return;
				}
				try {
					JSONObject json = new JSONObject(returnstr);
					String result = json.getString("result");
					if (result.equalsIgnoreCase("success")) {
						isFromCookiesOvertime = false;
						dismissProgressDialog();

						// An empty bill is detected by text search. JSONObject.toString writes
						// compact JSON, so a billlist sent as a string, such as an empty string,
						// shows up as `billlist":"` and takes the no-data branch. An object value
						// takes the parsing branch.
						if (!json.toString().contains("billlist\":\"")) {
							JSONObject billlist = json.getJSONObject("billlist");

							String uuid = billlist.getString("uuid");
							String uteamid = billlist.getString("uteamid");
							String nincome = billlist.getString("nincome");
							String noutcome = billlist.getString("noutcome");
							String nloan = billlist.getString("nloan");

							// daybill, and each day's billdetail, must be arrays. A missing key or
							// wrong type throws JSONException, and the catch shows the empty
							// state.
							JSONArray daybill = billlist.getJSONArray("daybill");

							List<AccountDayBill> allAccountDayBill = new ArrayList<AccountDayBill>();
							for (int i = 0; i < daybill.length(); i++) {
								JSONObject daybillobj = daybill.getJSONObject(i);

								String billdate = daybillobj.getString("billdate");
								List<AccountDayBillDetail> allAccountDayBillDetail = new ArrayList<AccountDayBillDetail>();
								JSONArray billdetail = daybillobj.getJSONArray("billdetail");
								for (int j = 0; j < billdetail.length(); j++) {
									JSONObject billdetailobj = billdetail.getJSONObject(j);
									String billdetailuuid = billdetailobj.getString("uuid");
									String ubillid = billdetailobj.getString("ubillid");
									String usupplierid = "";
									// Android's getString turns a JSON null into the text "null",
									// so each optional field is read only when its key is not
									// followed by null in the object's text. Otherwise it stays an
									// empty string.
									if (!billdetailobj.toString().contains("usupplierid\":null")) {
										usupplierid = billdetailobj.getString("usupplierid");
									}
									String suppliername = "";
									if (!billdetailobj.toString().contains("suppliername\":null")) {
										suppliername = billdetailobj.getString("suppliername");
									}
									String suppliertype = "";
									if (!billdetailobj.toString().contains("suppliertype\":null")) {
										suppliertype = billdetailobj.getString("suppliertype");
									}
									String ddate = billdetailobj.getString("ddate");
									String ctitle = billdetailobj.getString("ctitle");
									String billdetailnloan = billdetailobj.getString("nloan");
									String ctype = billdetailobj.getString("ctype");
									String namount = billdetailobj.getString("namount");

									String billimage = "";
									if (!billdetailobj.toString().contains("billimage\":null")) {
										billimage = billdetailobj.getString("billimage");
									}
									String cmemo = "";
									if (!billdetailobj.toString().contains("cmemo\":null")) {
										cmemo = billdetailobj.getString("cmemo");
									}
									AccountDayBillDetail dayBillDetail = new AccountDayBillDetail(billdetailuuid, ubillid, usupplierid, suppliername, suppliertype,
											ddate, ctitle, billdetailnloan, ctype, namount, billimage, cmemo);
									allAccountDayBillDetail.add(dayBillDetail);
								}

								AccountDayBill dayBill = new AccountDayBill(billdate, allAccountDayBillDetail);

								allAccountDayBill.add(dayBill);
							}

							// 显示
							bill = new AccountBill(uuid, uteamid, nincome, noutcome, nloan, allAccountDayBill);

							act_keepaccount_nincome.setText("收入:" + bill.getNincome());
							act_keepaccount_noutcome.setText("支出:" + bill.getNoutcome());
							// 判断nloan是否大于0，如果是，显示。不是，隐藏
							act_keepaccount_nloan.setText("借款：" + bill.getNloan());
							
							Double incomedouble = Double.parseDouble(bill.getNincome());
							Double outcomedouble = Double.parseDouble(bill.getNoutcome());
							Double nloandouble = Double.parseDouble(bill.getNloan());
							
							// A positive loan hides the set-loan button. At zero or below, the
							// loan label is cleared and the button is shown, so the dialog can be
							// reached.
							if (nloandouble > 0) {
								act_keepaccount_settingnloan.setVisibility(View.GONE);
							}else{
								act_keepaccount_nloan.setText("借款：");
								act_keepaccount_settingnloan.setVisibility(View.VISIBLE);
							}
							
							// Surplus = income + loan − spending. For example, 500 + 1000 − 300.5
							// gives 1199.5, shown as "1199.50" by the two-decimal format.
							double value = incomedouble + nloandouble - outcomedouble;
							
							act_keepaccount_surplus.setText(String.format("%.2f", value));

							// Runs after bill is assigned, because showBillList takes its day list
							// from it.
							showBillList();
							
							//如果有数据，展示出来
							act_keepaccount_havedata.setVisibility(View.VISIBLE);
							
							XListViewUtil.endload(act_keepaccount_listview);
						} else {
							act_keepaccount_nodata.setVisibility(View.VISIBLE);
							act_keepaccount_havedata.setVisibility(View.VISIBLE);
							act_keepaccount_listview.setVisibility(View.GONE);
							XListViewUtil.endload(act_keepaccount_listview);
						}
						// Ends the list's pull-to-refresh state whichever branch ran above.
						XListViewUtil.endload(act_keepaccount_listview);
					} else {
						String err = json.getString("error");
						ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
						// 设置cookies
						doCookiesRefresh(error.getCode(), new Xutils.CookiesRequestCallback() {
							@Override
							public void success() {
								isFromCookiesOvertime = true;
								initdata();
							}
						}, new Xutils.RequestFail() {
							@Override
							public void fail() {
								ToastUtils.showToast(KeepAccountActivity.this, "加载失败");
								XListViewUtil.endload(act_keepaccount_listview);
								act_keepaccount_nodata.setVisibility(View.VISIBLE);
								act_keepaccount_havedata.setVisibility(View.VISIBLE);
								act_keepaccount_listview.setVisibility(View.GONE);
							}
						});
					}
				} catch (JSONException e) {
					ToastUtils.showToast(KeepAccountActivity.this, "加载失败");
					XListViewUtil.endload(act_keepaccount_listview);
					act_keepaccount_nodata.setVisibility(View.VISIBLE);
					act_keepaccount_havedata.setVisibility(View.VISIBLE);
					act_keepaccount_listview.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgressDialog();
				ToastUtils.showToast(KeepAccountActivity.this, "加载失败");
				XListViewUtil.endload(act_keepaccount_listview);
				act_keepaccount_nodata.setVisibility(View.VISIBLE);
				// Unlike the parse and cookie failures, a network failure also hides the data
				// area, so the totals are hidden too.
				act_keepaccount_havedata.setVisibility(View.GONE);
				act_keepaccount_listview.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Points the adapter's backing list at the bill's day list and switches between the no-data
	 * view and the list. notifyDataSetChanged then makes the list read the new data.
	 */
	private void showBillList() {
		allShowAccountDayBill = bill.getDaybill();

		if (allShowAccountDayBill == null || allShowAccountDayBill.size() <= 0) {
			act_keepaccount_nodata.setVisibility(View.VISIBLE);
			act_keepaccount_listview.setVisibility(View.GONE);
		} else {
			act_keepaccount_nodata.setVisibility(View.GONE);
			act_keepaccount_listview.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	boolean showloading = true;

	@Override
	public void findviewbyid() {
		back = (ImageView) findViewById(R.id.back);
		act_keepaccount_addaccount = (TextView) findViewById(R.id.act_keepaccount_addaccount);

		act_keepaccount_listview = (XListView) findViewById(R.id.act_keepaccount_listview);
		// Only pull-to-refresh is enabled, since each load fetches the whole bill; onLoadMore just
		// ends the loading state.
		act_keepaccount_listview.setPullLoadEnable(false);
		act_keepaccount_listview.setPullRefreshEnable(true);
		act_keepaccount_listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Reloads without the loading dialog, because the list header already shows
				// progress.
				showloading = false;
				initdata();
				XListViewUtil.endload(act_keepaccount_listview);
			}

			@Override
			public void onLoadMore() {
				XListViewUtil.endload(act_keepaccount_listview);
			}
		});
		act_keepaccount_listview.setAdapter(adapter);

		act_keepaccount_nincome = (TextView) findViewById(R.id.act_keepaccount_nincome);
		act_keepaccount_noutcome = (TextView) findViewById(R.id.act_keepaccount_noutcome);
		act_keepaccount_nloan = (TextView) findViewById(R.id.act_keepaccount_nloan);
		act_keepaccount_surplus = (TextView) findViewById(R.id.act_keepaccount_surplus);
		act_keepaccount_nodata = (RelativeLayout) findViewById(R.id.act_keepaccount_nodata);
		act_keepaccount_havedata = (LinearLayout) findViewById(R.id.act_keepaccount_havedata);
		act_keepaccount_settingnloan = (ImageView) findViewById(R.id.act_keepaccount_settingnloan);
	}

	@Override
	public void initLisener() {
		back.setOnClickListener(this);
		act_keepaccount_addaccount.setOnClickListener(this);
		act_keepaccount_settingnloan.setOnClickListener(this);
	}

	/**
	 * 
	 * listview所需要的adapter
	 * 
	 * 
	 */
	class AccountAdapter extends BaseAdapter {

		/**
		 * Outer adapter: one row per AccountDayBill, showing the date and an inner list of that
		 * day's entries.
		 */
		@Override
		public int getCount() {
			return allShowAccountDayBill.size();
		}

		@Override
		public Object getItem(int position) {
			return allShowAccountDayBill.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(KeepAccountActivity.this).inflate(R.layout.keepaccount_item, null);
				holder.keepaccount_item_time = (TextView) view.findViewById(R.id.keepaccount_item_time);
				holder.keepaccount_item_detaillayout = (LinearLayout) view.findViewById(R.id.keepaccount_item_detaillayout);
				holder.keepaccount_item_NoScrollListView = (NoScrollListView) view.findViewById(R.id.keepaccount_item_NoScrollListView);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			AccountDayBill dayBill = allShowAccountDayBill.get(position);

			// The date is expected as yyyy-MM-dd. The text from index 5 is split on "-" to give
			// MM/dd. A newline and the weekday are added, where Calendar counts 1 as Sunday
			// through 7 as Saturday. A parse failure skips the label update and is only logged.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			try {
				Date tmpDate = format.parse(dayBill.getBilldate());
				Calendar cal = Calendar.getInstance();
				cal.setTime(tmpDate);
				int weekint = cal.get(Calendar.DAY_OF_WEEK);
				String time1 = dayBill.getBilldate().substring(5, dayBill.getBilldate().length());

				String[] times = time1.split("-");
				time1 = times[0] + "/" + times[1];

				switch (weekint) {
				case 1:
					time1 += "\n周日";
					break;
				case 2:
					time1 += "\n周一";
					break;
				case 3:
					time1 += "\n周二";
					break;
				case 4:
					time1 += "\n周三";
					break;
				case 5:
					time1 += "\n周四";
					break;
				case 6:
					time1 += "\n周五";
					break;
				case 7:
					time1 += "\n周六";
					break;
				}
				holder.keepaccount_item_time.setText(time1);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// 开始添加子条目详细账目
			holder.keepaccount_item_detaillayout.removeAllViews();
			List<AccountDayBillDetail> billdetail = dayBill.getBilldetail();
			// A new inner adapter is made for every bind, so a recycled row never keeps the
			// previous day's entries.
			AdapterNoScrollListView adapterNoScrollListView = new AdapterNoScrollListView();
			adapterNoScrollListView.setdata(billdetail);
			holder.keepaccount_item_NoScrollListView.setAdapter(adapterNoScrollListView);
			return view;
		}

		class ViewHolder {
			TextView keepaccount_item_time;
			LinearLayout keepaccount_item_detaillayout;
			NoScrollListView keepaccount_item_NoScrollListView;
		}
	}

	/**
	 * Inner adapter for one day's detail entries. setdata replaces the list, which starts empty,
	 * so it must be called before the adapter is attached.
	 */
	class AdapterNoScrollListView extends BaseAdapter {

		public AdapterNoScrollListView() {
		}

		public AdapterNoScrollListView(List<AccountDayBillDetail> billdetail) {
		}

		List<AccountDayBillDetail> billdetail = new ArrayList<AccountDayBillDetail>();

		private void setdata(List<AccountDayBillDetail> billdetail) {
			this.billdetail = billdetail;
		}

		@Override
		public int getCount() {
			return billdetail.size();
		}

		@Override
		public Object getItem(int position) {
			return billdetail.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolderListView holder;
			if (view == null) {
				holder = new ViewHolderListView();
				view = LayoutInflater.from(KeepAccountActivity.this).inflate(R.layout.keepaccount_item_detailitem, null);

				holder.keepaccount_item_img = (ImageView) view.findViewById(R.id.keepaccount_item_img);
				holder.keepaccount_item_accounttype = (TextView) view.findViewById(R.id.keepaccount_item_accounttype);
				holder.keepaccount_item_budget = (TextView) view.findViewById(R.id.keepaccount_item_budget);
				holder.keepaccount_item_type = (TextView) view.findViewById(R.id.keepaccount_item_type);
				holder.keepaccount_item_namount = (TextView) view.findViewById(R.id.keepaccount_item_namount);
				holder.keepaccount_item_suppliername = (TextView) view.findViewById(R.id.keepaccount_item_suppliername);
				view.setTag(holder);
			} else {
				holder = (ViewHolderListView) view.getTag();
			}
			final AccountDayBillDetail billDetail = billdetail.get(position);
			// The icon is reset to hidden on every bind because rows are recycled. Non-empty parts
			// split on "@@" are counted: "a@@b" gives 2 and the tu1 icon, while "a@@" gives 1,
			// since split drops trailing empties, and the tu2 icon.
			holder.keepaccount_item_img.setVisibility(View.INVISIBLE);
			String billimage = billDetail.getBillimage();
			if (!TextUtils.isEmpty(billimage)) {
				holder.keepaccount_item_img.setVisibility(View.VISIBLE);
				String[] imgsz = billimage.split("@@");
				int count = 0;
				for (int j = 0; j < imgsz.length; j++) {
					if (imgsz[j].length() > 0) {
						count++;
					}
				}
				if (count > 1) {
					holder.keepaccount_item_img.setImageResource(R.drawable.tu1);
				} else {
					holder.keepaccount_item_img.setImageResource(R.drawable.tu2);
				}
			}
			holder.keepaccount_item_accounttype.setText(billDetail.getCtitle());
			String yusuan = billDetail.getNamount();
			String ctype = billDetail.getCtype();
			
			// Amounts sent without a leading zero, such as ".5", are shown as "¥0.5".
			if (!TextUtils.isEmpty(yusuan) && yusuan.startsWith(".")) {
				yusuan = "0" + yusuan;
			}
			holder.keepaccount_item_namount.setText("¥" + yusuan);
			holder.keepaccount_item_type.setText(ctype + "：");
			// An entry whose type matches the income label is shown in the col_48_206_148 colour;
			// every other type is shown in red.
			if (ctype.equalsIgnoreCase("收入")) {
				holder.keepaccount_item_namount.setTextColor(getResources().getColor(R.color.col_48_206_148));
			} else {
				holder.keepaccount_item_namount.setTextColor(getResources().getColor(R.color.red));
			}
			holder.keepaccount_item_suppliername.setText(billDetail.getSuppliername());

			// Tapping an entry opens EditAccountActivity with that entry as the "bean"
			// serializable extra.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(KeepAccountActivity.this, EditAccountActivity.class);

					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", billDetail);
					intent.putExtras(bundle);

					startActivity(intent);
				}
			});

			return view;

		}

		class ViewHolderListView {
			ImageView keepaccount_item_img;
			TextView keepaccount_item_accounttype;
			TextView keepaccount_item_budget;
			TextView keepaccount_item_type;
			TextView keepaccount_item_namount;
			TextView keepaccount_item_suppliername;
		}
	}

	/**
	 * 
	 * 添加账目成功之后执行的广播
	 * 
	 * 
	 */
	class AddAccountSuccess extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the bill without the loading dialog whenever an add-account broadcast
			// arrives, while the activity is alive.
			showloading = false;
			initdata();
		}
	}
}
