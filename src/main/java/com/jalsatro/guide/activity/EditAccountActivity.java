/*
 * Edits one existing bill entry of a team account book, starting from the AccountDayBillDetail
 * passed under "bean" and refreshing it from the server. The form has an income/expense toggle,
 * six category icons, a date picker, a supplier picker, a memo screen, a bill photo and an
 * on-screen keypad that builds the amount as text. These pieces share state through fields:
 * billDetail, choiceTypeValue, accountType, the select* supplier fields, mPhotoList, eventImage
 * and the static Bimp.tempSelectBitmap album selection. Submitting runs in a fixed order:
 * submitAccount validates the form and collects local photo paths, UploadTask uploads them in the
 * background and appends their keys to eventImage, and goSubmitAccount then posts the bill JSON.
 * When the server answers with an error code, the base class's doCookiesRefresh is asked to
 * refresh, and on success the load or submit is retried.
 */
package com.jalsatro.guide.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.common.Constant;
import com.jalsatro.guide.entity.AccountDayBillDetail;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.utils.BaseUtils;
import com.jalsatro.guide.utils.FileUtils;
import com.jalsatro.guide.utils.QiNiuUpLoadUtils;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.Xutils;
import com.jalsatro.guide.utils.photo.Bimp;
import com.jalsatro.guide.utils.photo.ImageItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.bitmap.core.BitmapDecoder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity hooks overridden here (findviewbyid, initLisener, initdata, onClick) and
 * on its progress and cookie-refresh helpers.
 */
public class EditAccountActivity extends BaseActivity {
	/**
	 * Serves both as the request code for the memo screen and as the result code that screen must
	 * return before the memo is taken over.
	 */
	public final static int EditRemark = 123;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Both the camera path and the picked-file path end in CropImageActivity under this code,
	 * whose result carries the cropped file under "PATH".
	 */
	private final static int CAMERA_CROP_DATA = 3022;
	private final static int CAMERA_WITH_DATA = 3023;
	/**
	 * Request code for GalleryActivity when an already stored bill image is viewed; its result may
	 * carry a changed "billImage".
	 */
	private static final int EDIT_ACCOUNT_IMG = 10001;
	private static final String TAG = "EditAccountActivity";
	ImageView back;
	ImageView mealFee;
	ImageView sightSpot;
	ImageView accommodation;
	ImageView traffic;
	ImageView shopping;
	ImageView other;
	TextView addaccountRemark;
	TextView addaccountTime;
	TextView addaccountLocation;
	TextView account_value;
	ImageView account_clear;
	TextView account_1;
	TextView account_2;
	TextView account_3;
	TextView account_4;
	TextView account_5;
	TextView account_6;
	TextView account_7;
	TextView account_8;
	TextView account_9;
	TextView account_0;
	TextView account_dot;
	ImageView accounttype;
	ImageView account_delete;
	ImageView account_submit;
	TextView account_repeatsubmit;

	Calendar calendar;

	/* 1=餐费，2=景点，3=住宿，4=交通 ，5=购物，6=其他 */
	int choiceTypeValue = 0;
	// 1=收入，2=支出
	int accountType = 1;
	Dialog popDialog;
	ImageView popup_pic;

	/**
	 * The supplier type, id and full name that are posted; selectcname is replaced by "无供应商信息"
	 * when the picker returns "无" or when it is empty at submit time.
	 */
	String selectctype = "";
	String selectuuid = "";
	String selectcname = "";

	/**
	 * True after the album option was taken, which makes onResume and submitAccount read
	 * Bimp.tempSelectBitmap. The camera option sets it false, so the cropped path kept in
	 * mPhotoList is used instead.
	 */
	boolean isFromPhoto = false;
	/**
	 * Stays null when FileUtils reports no image directory; doTakePhoto creates the capture file
	 * inside it.
	 */
	private File PHOTO_DIR = null;
	private String mFileName;
	public static Bitmap bimap;
	private File mCurrentPhotoFile;
	/**
	 * Local file paths still to be uploaded; submitAccount and the crop result refill it, and
	 * UploadTask reads it.
	 */
	private ArrayList<String> mPhotoList = new ArrayList<String>();
	/**
	 * The "@@"-joined image keys that are posted as billimage. initdata seeds it with the stored
	 * value, so an unchanged image is sent back as it was.
	 */
	private StringBuffer eventImage = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bill must be present, since its ctype, ctitle and ddate are dereferenced directly
		// below.
		billDetail = (AccountDayBillDetail) getIntent().getSerializableExtra(
				"bean");
		String namount = billDetail.getNamount();
		String ctype = billDetail.getCtype();
		String ctitle = billDetail.getCtitle();
		ddate = billDetail.getDdate();
		// The album selection is a static list shared across screens; clearing it keeps earlier
		// picks from counting as this bill's photo.
		Bimp.tempSelectBitmap.clear();
		// The layout must be set before initview, because the widgets are used right after it.
		setContentView(R.layout.act_edit_account);
		initview();
		if (ctype.equalsIgnoreCase("收入")) {
			accountType = 1;
			accounttype.setImageResource(R.drawable.shouru);
		} else {
			accountType = 2;
			accounttype.setImageResource(R.drawable.zhichu);
		}
		account_value.setText(namount);
		// Any title outside the six known ones leaves choiceTypeValue at 0, so choicetype(0) shows
		// every icon unselected and submit asks for a category.
		if (ctitle.equalsIgnoreCase("餐费")) {
			choiceTypeValue = 1;
		} else if (ctitle.equalsIgnoreCase("景点")) {
			choiceTypeValue = 2;
		} else if (ctitle.equalsIgnoreCase("住宿")) {
			choiceTypeValue = 3;
		} else if (ctitle.equalsIgnoreCase("交通")) {
			choiceTypeValue = 4;
		} else if (ctitle.equalsIgnoreCase("购物")) {
			choiceTypeValue = 5;
		} else if (ctitle.equalsIgnoreCase("其他")) {
			choiceTypeValue = 6;
		}

		choicetype(choiceTypeValue);

		Log.v(TAG, "ddate  " + ddate);
		// Splits the raw date on "-" and keeps month and day for the label, so a value like
		// yyyy-07-05 shows as "07月05日". From here on the field ddate holds display text, while
		// billDetail keeps the raw date.
		String[] ddatesz = ddate.split("-");
		ddate = ddatesz[1] + "月" + ddatesz[2] + "日";
		addaccountTime.setText(ddate);

		String suppliername = billDetail.getSuppliername();
		selectctype = billDetail.getSuppliertype();
		selectuuid = billDetail.getUsupplierid();
		selectcname = suppliername;

		// Shortened name for display only; selectcname keeps the full name
		String selectshowcname;
		// Names longer than five characters are cut to their first two and last two, so "ABCDEFG"
		// shows as "AB...FG"; selectcname still holds the full name for posting.
		if (selectcname.length() > 5) {
			String start = selectcname.substring(0, 2);
			String end = selectcname.substring(selectcname.length() - 2,
					selectcname.length());
			selectshowcname = start + "..." + end;
		} else {
			selectshowcname = selectcname;
		}
		addaccountLocation.setText(selectshowcname);

		final String photo_dir = FileUtils.getImageDownloadDir(this);
		if (StringUtils.isEmpty(photo_dir)) {
			ToastUtils.showToast(this, "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
		// Runs after the form is filled from the intent copy; a successful load replaces
		// billDetail, but it does not rewrite the widgets set above.
		loaddetail();
	}

	/**
	 * The single record that the memo, date, image and submit steps read and write; loaddetail may
	 * swap it for a freshly parsed instance.
	 */
	AccountDayBillDetail billDetail = null;
	String ddate = "";
	/**
	 * Set true just before a retry after a cookie refresh, so the retried response skips its first
	 * dismiss; a successful response resets it to false.
	 */
	boolean isFromCookiesOvertime = false;

	/**
	 * Fetches the bill by its uuid with a GET. On a success result it rebuilds billDetail field by
	 * field; on a server error it hands the code to doCookiesRefresh, whose success callback calls
	 * this method again. Without a network it only shows a toast and keeps the intent copy.
	 */
	void loaddetail() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			ToastUtils.showToast(this, "请检查您的网络");
		} else {
			showLoading2("正在加载");
			RequestParams params = new RequestParams();
			String url = "https://www.guide-app.example/app/getBillDetail?billdetailid="
					+ billDetail.getUuid();
			Log.v(TAG, "url " + url);
			Xutils.loadData(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							if (!isFromCookiesOvertime) {
								dismissProgressDialog();
							}
							String returnstr = response.result;
							Log.v(TAG, "returnstr  " + returnstr);
							if (TextUtils.isEmpty(returnstr)) {
								ToastUtils.showToast(EditAccountActivity.this,
										"加载失败");
							} else {
								try {
									JSONObject json = new JSONObject(returnstr);
									String result = json.getString("result");
									if (result.equalsIgnoreCase("success")) {
										isFromCookiesOvertime = false;
										dismissProgressDialog();
										JSONObject billdetail = json
												.getJSONObject("billdetail");
										String uuid = billdetail
												.getString("uuid");
										String ubillid = billdetail
												.getString("ubillid");
										String uteamid = "";
										// Optional fields are tested by searching the object's
										// serialized text for a JSON null, because getString on a
										// null value would return the text "null". A null field
										// therefore stays "". The required fields below use
										// getString directly, so a missing one throws
										// JSONException and ends as the load-failure toast.
										if (!billdetail.toString().contains(
												"uteamid\":null")) {
											uteamid = billdetail
													.getString("uteamid");
										}
										String usupplierid = billdetail
												.getString("usupplierid");
										String suppliertype = "";
										if (!billdetail.toString().contains(
												"suppliertype\":null")) {
											suppliertype = billdetail
													.getString("suppliertype");
										}
										String cmemo = "";
										if (!billdetail.toString().contains(
												"cmemo\":null")) {
											cmemo = billdetail.getString("cmemo");
										}
										String billimage = "";
										if (!billdetail.toString().contains(
												"billimage\":null")) {
											billimage = billdetail
													.getString("billimage");
										}
										String updatetime = "";
										if (!billdetail.toString().contains(
												"updatetime\":null")) {
											updatetime = billdetail
													.getString("updatetime");
										}
										String createtime = "";
										if (!billdetail.toString().contains(
												"createtime\":null")) {
											createtime = billdetail
													.getString("createtime");
										}
										String suppliername = billdetail
												.getString("suppliername");
										String ddate = billdetail
												.getString("ddate");
										String ctype = billdetail
												.getString("ctype");
										String ctitle = billdetail
												.getString("ctitle");
										String namount = billdetail
												.getString("namount");
										String nloan = billdetail
												.getString("nloan");

										// The constructor receives the fields in its own order
										// (uuid, ubillid, usupplierid, suppliername, suppliertype,
										// ddate, ctitle, nloan, ctype, namount, billimage, cmemo),
										// which differs from the order they were read in above.
										billDetail = new AccountDayBillDetail(
												uuid, ubillid, usupplierid,
												suppliername, suppliertype,
												ddate, ctitle, nloan, ctype,
												namount, billimage, cmemo);
										billDetail.setCreatetime(createtime);
										billDetail.setUpdatetime(updatetime);
										billDetail.setUteamid(uteamid);

									} else {
										String err = json.getString("error");
										ErrorInfo error = JSON.parseObject(err,
												ErrorInfo.class);

										// The retry callback runs only if the refresh succeeds;
										// loaddetail then issues a fresh GET with the same uuid.
										doCookiesRefresh(error.getCode(),
												"加载失败", new Xutils.CookiesRequestCallback() {
													@Override
													public void success() {
														isFromCookiesOvertime = true;
														loaddetail();
													}
												});

									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.showToast(
											EditAccountActivity.this, "加载失败");
								}
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure always dismisses the dialog, whatever the retry
							// flag says.
							dismissProgressDialog();
							ToastUtils
									.showToast(EditAccountActivity.this, "加载失败");
						}

					});
		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initLisener() {

		// Sends the current category, the amount as typed and the memo and raw date from
		// billDetail; the new memo comes back through onActivityResult under EditRemark.
		addaccountRemark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent remark = new Intent();
				remark.setClass(EditAccountActivity.this,
						EditAccountRemarkActivity.class);
				remark.putExtra("choiceTypeValue", choiceTypeValue);
				remark.putExtra("Namount", account_value.getText().toString()
						.trim());
				remark.putExtra("remark", billDetail.getCmemo());
				remark.putExtra("ddate", billDetail.getDdate());
				Log.v(TAG, "传递的 ddate  " + billDetail.getDdate());
				startActivityForResult(remark, EditRemark);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mealFee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				choicetype(1);

			}
		});
		sightSpot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				choicetype(2);
			}
		});
		accommodation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				choicetype(3);

			}
		});
		traffic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				choicetype(4);

			}
		});
		shopping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				choicetype(5);

			}
		});
		other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				choicetype(6);

			}
		});

		addaccountTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The calendar starts at today, not at the bill's date, on the first open, and it
				// keeps the last picked date on later opens.
				if (calendar == null) {
					calendar = Calendar.getInstance();
				}
				DatePickerDialog dialog = new DatePickerDialog(
						EditAccountActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// The picked date is formatted as yyyy-MM-dd. The label shows only
								// "MM月dd日", while both the ddate field and billDetail store the
								// full date that goSubmitAccount posts.
								calendar.set(year, monthOfYear, dayOfMonth);
								long TimeInMillis = calendar
										.getTimeInMillis();
								long diff = TimeInMillis
										- new Date().getTime();
								String PlanDate = (String) DateFormat
										.format("yyyy-MM-dd", calendar);
								String[] timesz = PlanDate.split("-");
								String timestr = timesz[1] + "月"
										+ timesz[2] + "日";
								addaccountTime.setText(timestr);
								ddate = PlanDate;
								billDetail.setDdate(ddate);
							}

						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DATE));
				dialog.show();

			}
		});

		// Request and result codes are both 100; the picker must set result 100 and return ctype,
		// uuid and cname.
		addaccountLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(EditAccountActivity.this,
						AddAccountChoiceMerchantActivity.class);
				startActivityForResult(intent, 100);
			}
		});

		account_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// "0" is the placeholder that the digit keys overwrite and that submit treats as
				// no amount.
				account_value.setText("0");
			}
		});

		// A lone "0" is replaced rather than extended, so pressing 5 on "0" gives "5", while "10"
		// or "0." simply get the digit appended. The other nine digit keys follow the same rule.
		account_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String accountvalue = account_value.getText().toString().trim();
				if (accountvalue.startsWith("0") && accountvalue.length() == 1) {
					accountvalue = "";
				}
				accountvalue = accountvalue + "1";
				account_value.setText(accountvalue);

			}
		});

		account_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String accountvalue = account_value.getText().toString().trim();
				if (accountvalue.startsWith("0") && accountvalue.length() == 1) {
					accountvalue = "";
				}
				accountvalue = accountvalue + "2";
				account_value.setText(accountvalue);

			}
		});

		account_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String accountvalue = account_value.getText().toString().trim();
				if (accountvalue.startsWith("0") && accountvalue.length() == 1) {
					accountvalue = "";
				}
				accountvalue = accountvalue + "3";
				account_value.setText(accountvalue);

			}
		});

		account_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String accountvalue = account_value.getText().toString().trim();
				if (accountvalue.startsWith("0") && accountvalue.length() == 1) {
					accountvalue = "";
				}
				accountvalue = accountvalue + "4";
				account_value.setText(accountvalue);

			}
		});

		account_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String accountvalue = account_value.getText().toString().trim();
				if (accountvalue.startsWith("0") && accountvalue.length() == 1) {
					accountvalue = "";
				}
				accountvalue = accountvalue + "5";
				account_value.setText(accountvalue);

			}
		});

		account_6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String accountvalue = account_value.getText().toString().trim();
				if (accountvalue.startsWith("0") && accountvalue.length() == 1) {
					accountvalue = "";
				}
				accountvalue = accountvalue + "6";
				account_value.setText(accountvalue);

			}
		});

		account_7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String accountvalue = account_value.getText().toString().trim();
				if (accountvalue.startsWith("0") && accountvalue.length() == 1) {
					accountvalue = "";
				}
				accountvalue = accountvalue + "7";
				account_value.setText(accountvalue);

			}
		});

		account_8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String accountvalue = account_value.getText().toString().trim();
				if (accountvalue.startsWith("0") && accountvalue.length() == 1) {
					accountvalue = "";
				}
				accountvalue = accountvalue + "8";
				account_value.setText(accountvalue);

			}
		});

		account_9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String accountvalue = account_value.getText().toString().trim();
				if (accountvalue.startsWith("0") && accountvalue.length() == 1) {
					accountvalue = "";
				}
				accountvalue = accountvalue + "9";
				account_value.setText(accountvalue);

			}
		});

		// On a lone "0" this key swaps "0" for "0", so the amount cannot gain leading zeros.
		account_0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String accountvalue = account_value.getText().toString().trim();
				if (accountvalue.startsWith("0") && accountvalue.length() == 1) {
					accountvalue = "";
				}
				accountvalue = accountvalue + "0";
				account_value.setText(accountvalue);

			}
		});

		// The dot is appended with no checks; a second dot or more than two decimals are only
		// rejected by submitAccount.
		account_dot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String accountvalue = account_value.getText().toString().trim();
				accountvalue = accountvalue + ".";
				account_value.setText(accountvalue);

			}
		});

		accounttype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (accountType == 1) {
					accountType = 2;
					accounttype.setImageResource(R.drawable.zhichu);

				} else {
					accountType = 1;
					accounttype.setImageResource(R.drawable.shouru);
				}
			}
		});

		// Drops the last character and falls back to "0" when nothing remains, so "12" becomes "1"
		// and then "0".
		account_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String accountvalue = account_value.getText().toString().trim();

				if (accountvalue.length() > 0) {
					accountvalue = accountvalue.substring(0,
							accountvalue.length() - 1);
				}
				if (accountvalue.length() == 0) {
					accountvalue = "0";
				}
				account_value.setText(accountvalue);
			}
		});

		// Both submit buttons run the same validation and upload sequence through submitAccount.
		account_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submitAccount(false);

			}
		});

		account_repeatsubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitAccount(true);
			}
		});

		// With a stored image, tapping opens GalleryActivity at position "0" for a result.
		// Otherwise it opens the photo chooser. onResume replaces this listener after the album
		// flow.
		popup_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String billimage = billDetail.getBillimage();
				if (!TextUtils.isEmpty(billimage)) {
					Intent intent = new Intent(EditAccountActivity.this,
							GalleryActivity.class);
					intent.putExtra("position", "0");
					intent.putExtra("billImage", billDetail.getBillimage());
					startActivityForResult(intent, EDIT_ACCOUNT_IMG);
				} else {
					showpop();
				}
			}

		});

	}

	/**
	 * Checks, in order, network, category, date label and amount, then starts UploadTask. Amount
	 * rules: the integer part must stay under eight digits, and at most one dot with at most two
	 * decimals is allowed. "12345678" fails on length, "1.2.3" fails because the decimal part
	 * "2.3" holds a dot, "1.234" fails on decimals, and "5." passes.
	 */
	private void submitAccount(boolean again) {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			ToastUtils.showToast(this, "请检查您的网络");
			return;
		}

		if (choiceTypeValue == 0) {
			ToastUtils.showToast(this, "请选择类型");
			return;
		}
		String ddate = addaccountTime.getText().toString().trim();
		// The label contains "选择" only while no date has been set.
		if (ddate.contains("选择")) {
			ToastUtils.showToast(this, "请选择日期");
			return;
		}
		String accountvalueStr = account_value.getText().toString().trim();
		if (accountvalueStr.equalsIgnoreCase("0")
				|| TextUtils.isEmpty(accountvalueStr)) {
			ToastUtils.showToast(this, "请输入金额");
			return;
		} else {
			String sub = null;
			String main = null;

			int index = accountvalueStr.indexOf(".");
			if (index >= 0) {
				main = accountvalueStr.substring(0, index);
				sub = accountvalueStr.substring(index + 1);
			} else {
				main = accountvalueStr;
			}

			if (main.length() >= 8) {
				ToastUtils.showToast(this, "您的记账数字不要超过7位哦~");
				return;
			}
			if (!TextUtils.isEmpty(sub)) {
				int indexdot = sub.indexOf(".");
				if (indexdot >= 0) {
					ToastUtils.showToast(this, "您的记账数字有两个小数点");
					return;
				}
				if (sub.length() > 2) {
					ToastUtils.showToast(this, "您的记账数字小数点后保留两位");
					return;
				}
			}
		}

		// In the album flow the upload list is rebuilt from the shared selection's image paths. If
		// that selection is empty, the list ends up empty and the stored image keys are kept.
		if (isFromPhoto) {
			mPhotoList.clear();
			if (Bimp.tempSelectBitmap.size() > 0) {
				eventImage = new StringBuffer();
				ArrayList<ImageItem> allselect = Bimp.tempSelectBitmap;
				for (int i = 0; i < allselect.size(); i++) {
					ImageItem imgitem = allselect.get(i);
					Log.v(TAG, imgitem.toString());
					String imageId = imgitem.getImageId();
					String thumbnailPath = imgitem.getThumbnailPath();
					String imagePath = imgitem.getImagePath();

					Log.v(TAG, "imageId  " + imageId);
					Log.v(TAG, "thumbnailPath  " + thumbnailPath);
					Log.v(TAG, "imagePath  " + imagePath);
					mPhotoList.add(imagePath);
				}
			}
		}
		// eventImage is reset only when something will be uploaded, so new keys replace the old
		// ones. Otherwise it keeps the keys seeded by initdata, and they are resent as they were.
		if (mPhotoList.size() > 0) {
			eventImage = new StringBuffer();
			showLoadingNoCancel("正在上传照片");
		}
		// The task runs even with an empty list, because its onPostExecute is what calls
		// goSubmitAccount.
		UploadTask uploadTask = new UploadTask();
		uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Repeats the category, date and amount checks because cookie-refresh retries call it
	 * directly. It posts one form field "bills" holding [{uteamid, teambill:[{...}]}] and, on
	 * success, broadcasts Constant.addAccountSuccess and closes the screen.
	 */
	private void goSubmitAccount() {
		if (choiceTypeValue == 0) {
			ToastUtils.showToast(this, "请选择类型");
			return;
		}
		String ddate = addaccountTime.getText().toString().trim();
		if (ddate.contains("选择")) {
			ToastUtils.showToast(this, "请选择日期");
			return;
		}

		if (TextUtils.isEmpty(selectcname)) {
			selectcname = "无供应商信息";
		}

		String accountvalueStr = account_value.getText().toString().trim();
		if (accountvalueStr.equalsIgnoreCase("0")
				|| TextUtils.isEmpty(accountvalueStr)) {
			ToastUtils.showToast(this, "请输入金额");
			return;
		}

		// The team id comes from shared preferences rather than from billDetail, and it is written
		// both at the outer level and inside the bill.
		String uteamid = SharedPreferenceUtil.getInstance(this).getStringValue(
				"uteamid", "");

		JsonObject jsonobj = new JsonObject();
		jsonobj.addProperty("uteamid", uteamid);

		JsonObject teambillobj = new JsonObject();
		String uuid = billDetail.getUuid();
		teambillobj.addProperty("uuid", uuid);

		String ctype = "收入";
		if (accountType == 2) {
			ctype = "支出";
		}
		String ctitle = "";
		// Reverses the title mapping used in onCreate; a value outside 1 to 6 would post an empty
		// ctitle, but the check above stops 0.
		switch (choiceTypeValue) {
		case 1:
			ctitle = "餐费";
			break;
		case 2:
			ctitle = "景点";
			break;
		case 3:
			ctitle = "住宿";
			break;
		case 4:
			ctitle = "交通";
			break;
		case 5:
			ctitle = "购物";
			break;
		case 6:
			ctitle = "其他";
			break;

		}
		teambillobj.addProperty("ctype", ctype);
		teambillobj.addProperty("suppliertype", selectctype);
		teambillobj.addProperty("nloan", "0");
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// updatetime is always now, and createtime keeps the stored value, falling back to now
		// when it is empty.
		String updatetime = dateFormat.format(new Date());
		String createtime = billDetail.getCreatetime();
		if (TextUtils.isEmpty(createtime)) {
			createtime = updatetime;
		}
		// Cuts any time part after the first space, so "yyyy-MM-dd HH:mm:ss" is posted as
		// "yyyy-MM-dd". The cut value is written back so that retries send the same date.
		String ddate1 = billDetail.getDdate().trim();
		if (ddate1.length() > 0 && ddate1.contains(" ")) {
			ddate1 = ddate1.split(" ")[0];
			billDetail.setDdate(ddate1);
		}
		teambillobj.addProperty("createtime", createtime);
		teambillobj.addProperty("namount", accountvalueStr);
		teambillobj.addProperty("cmemo", billDetail.getCmemo());
		teambillobj.addProperty("ubillid", billDetail.getUbillid());
		teambillobj.addProperty("suppliername", selectcname);
		// Freshly uploaded keys end with a trailing "@@", because UploadTask appends one after
		// each key.
		teambillobj.addProperty("billimage", eventImage.toString());
		teambillobj.addProperty("updatetime", updatetime);
		teambillobj.addProperty("ddate", billDetail.getDdate());
		teambillobj.addProperty("usupplierid", selectuuid);
		teambillobj.addProperty("uteamid", uteamid);
		teambillobj.addProperty("ctitle", ctitle);

		JsonArray jsonteambillarr = new JsonArray();
		jsonteambillarr.add(teambillobj);
		jsonobj.add("teambill", jsonteambillarr);

		JsonArray jsonarr = new JsonArray();
		jsonarr.add(jsonobj);

		showLoading2("正在提交");
		RequestParams params = new RequestParams();
		params.addBodyParameter("bills", jsonarr.toString());
		Log.v(TAG, "bills " + jsonarr.toString());

		String url = "https://www.guide-app.example/app/addBill";
		Log.v(TAG, "url " + url);
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						isFromCookiesOvertime = false;
						dismissProgressDialog();
						String returnstr = response.result;
						Log.v(TAG, "onSuccess  " + returnstr);
						if (TextUtils.isEmpty(returnstr)) {
							ToastUtils.showToast(EditAccountActivity.this,
									"提交失败");
						} else {
							try {
								JSONObject json = new JSONObject(returnstr);
								String result = json.getString("result");
								if (result.equalsIgnoreCase("success")) {
									isFromCookiesOvertime = false;
									dismissProgressDialog();
									ToastUtils.showToast(
											EditAccountActivity.this, "提交成功");
									Intent intent = new Intent();
									intent.setAction(Constant.addAccountSuccess);
									sendBroadcast(intent);
									// The shared album selection is cleared only after a confirmed
									// save, so a failed submit keeps the picks for another
									// attempt.
									Bimp.tempSelectBitmap.clear();
									finish();
								} else {
									String err = json.getString("error");
									ErrorInfo error = JSON.parseObject(err,
											ErrorInfo.class);

									// A retry resends the already built eventImage, so photos are
									// not uploaded again.
									doCookiesRefresh(error.getCode(), "提交失败",
											new Xutils.CookiesRequestCallback() {
												@Override
												public void success() {
													isFromCookiesOvertime = true;
													goSubmitAccount();
												}
											});

								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.showToast(EditAccountActivity.this,
										"提交失败");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failures leave the form as it was, so the user can press submit
						// again.
						dismissProgressDialog();
						ToastUtils.showToast(EditAccountActivity.this, "提交失败");
					}
				});
	}

	@Override
	public void initdata() {
		// Seeds eventImage with the stored keys and shows the first one under the image host
		// prefix. A value made only of "@@" separators splits into no parts and falls through to
		// the placeholder.
		String billimage = billDetail.getBillimage();
		if (!TextUtils.isEmpty(billimage)) {
			String[] imagepath = billimage.split("@@");
			if (imagepath.length > 0) {
				eventImage = new StringBuffer(billimage);
				ImageLoader.getInstance().displayImage(
						"http://images.guide-app.example/"
								+ imagepath[0], popup_pic );
				return;
			}
		}
		eventImage = new StringBuffer();

		popup_pic.setImageResource(R.drawable.paizhao);
	}

	@Override
	public void onResume() {
		// Acts only after the album chooser. With a selection, it previews the first picked image
		// and routes taps to GalleryActivity at position "1" without a result. Without one, taps
		// reopen the chooser and the placeholder is shown.
		if (isFromPhoto) {
			if (Bimp.tempSelectBitmap.size() > 0) {
				ArrayList<ImageItem> allselect = Bimp.tempSelectBitmap;
				for (int i = 0; i < allselect.size(); i++) {
					ImageItem imgitem = allselect.get(i);
					Log.v(TAG, imgitem.toString());
					String imageId = imgitem.getImageId();
					String thumbnailPath = imgitem.getThumbnailPath();
					String imagePath = imgitem.getImagePath();

					Log.v(TAG, "imageId  " + imageId);
					Log.v(TAG, "thumbnailPath  " + thumbnailPath);
					Log.v(TAG, "imagePath  " + imagePath);
				}
				popup_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Bimp.tempSelectBitmap.size() > 0) {
							Intent intent = new Intent();
							intent.putExtra("position", "1");
							intent.setClass(EditAccountActivity.this,
									GalleryActivity.class);
							startActivity(intent);
						}
					}
				});
				Bitmap bitmap = BitmapDecoder.decodeFile(allselect.get(0)
						.getImagePath());
				popup_pic.setImageBitmap(bitmap);
			} else {
				popup_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showpop();
					}
				});
				popup_pic.setImageResource(R.drawable.paizhao);
			}
		}
		super.onResume();
	}

	@Override
	public void findviewbyid() {
		back = (ImageView) findViewById(R.id.back);
		mealFee = (ImageView) findViewById(R.id.mealfee);
		sightSpot = (ImageView) findViewById(R.id.sightSpot);
		accommodation = (ImageView) findViewById(R.id.accommodation);
		traffic = (ImageView) findViewById(R.id.traffic);
		shopping = (ImageView) findViewById(R.id.shopping);
		other = (ImageView) findViewById(R.id.other);
		addaccountRemark = (TextView) findViewById(R.id.addaccount_remark);
		addaccountTime = (TextView) findViewById(R.id.addaccount_time);
		addaccountLocation = (TextView) findViewById(R.id.addaccount_location);
		account_value = (TextView) findViewById(R.id.account_value);
		account_clear = (ImageView) findViewById(R.id.account_clear);
		account_1 = (TextView) findViewById(R.id.account_1);
		account_2 = (TextView) findViewById(R.id.account_2);
		account_3 = (TextView) findViewById(R.id.account_3);
		account_4 = (TextView) findViewById(R.id.account_4);
		account_5 = (TextView) findViewById(R.id.account_5);
		account_6 = (TextView) findViewById(R.id.account_6);
		account_7 = (TextView) findViewById(R.id.account_7);
		account_8 = (TextView) findViewById(R.id.account_8);
		account_9 = (TextView) findViewById(R.id.account_9);
		account_0 = (TextView) findViewById(R.id.account_0);
		account_dot = (TextView) findViewById(R.id.account_dot);
		accounttype = (ImageView) findViewById(R.id.accounttype);
		account_delete = (ImageView) findViewById(R.id.account_delete);
		account_submit = (ImageView) findViewById(R.id.account_submit);
		account_repeatsubmit = (TextView) findViewById(R.id.account_repeatsubmit);
		popup_pic = (ImageView) findViewById(R.id.popup_pic);
	}

	/**
	 * Stores the choice and swaps icons so that only the chosen category uses its "2" drawable. 0
	 * clears all six, and values outside 0 to 6 change nothing.
	 */
	private void choicetype(int choice) {
		switch (choice) {
		case 0:
			choiceTypeValue = 0;
			mealFee.setImageResource(R.drawable.canfei1);
			sightSpot.setImageResource(R.drawable.jindian1);
			accommodation.setImageResource(R.drawable.zhusu1);
			traffic.setImageResource(R.drawable.jiaotong1);
			shopping.setImageResource(R.drawable.gouwu1);
			other.setImageResource(R.drawable.qita1);
			break;
		case 1:
			choiceTypeValue = 1;
			mealFee.setImageResource(R.drawable.canfei2);
			sightSpot.setImageResource(R.drawable.jindian1);
			accommodation.setImageResource(R.drawable.zhusu1);
			traffic.setImageResource(R.drawable.jiaotong1);
			shopping.setImageResource(R.drawable.gouwu1);
			other.setImageResource(R.drawable.qita1);
			break;
		case 2:
			choiceTypeValue = 2;
			mealFee.setImageResource(R.drawable.canfei1);
			sightSpot.setImageResource(R.drawable.jindian2);
			accommodation.setImageResource(R.drawable.zhusu1);
			traffic.setImageResource(R.drawable.jiaotong1);
			shopping.setImageResource(R.drawable.gouwu1);
			other.setImageResource(R.drawable.qita1);
			break;
		case 3:
			choiceTypeValue = 3;
			mealFee.setImageResource(R.drawable.canfei1);
			sightSpot.setImageResource(R.drawable.jindian1);
			accommodation.setImageResource(R.drawable.zhusu2);
			traffic.setImageResource(R.drawable.jiaotong1);
			shopping.setImageResource(R.drawable.gouwu1);
			other.setImageResource(R.drawable.qita1);
			break;
		case 4:
			choiceTypeValue = 4;
			mealFee.setImageResource(R.drawable.canfei1);
			sightSpot.setImageResource(R.drawable.jindian1);
			accommodation.setImageResource(R.drawable.zhusu1);
			traffic.setImageResource(R.drawable.jiaotong2);
			shopping.setImageResource(R.drawable.gouwu1);
			other.setImageResource(R.drawable.qita1);
			break;
		case 5:
			choiceTypeValue = 5;
			mealFee.setImageResource(R.drawable.canfei1);
			sightSpot.setImageResource(R.drawable.jindian1);
			accommodation.setImageResource(R.drawable.zhusu1);
			traffic.setImageResource(R.drawable.jiaotong1);
			shopping.setImageResource(R.drawable.gouwu2);
			other.setImageResource(R.drawable.qita1);
			break;
		case 6:
			choiceTypeValue = 6;
			mealFee.setImageResource(R.drawable.canfei1);
			sightSpot.setImageResource(R.drawable.jindian1);
			accommodation.setImageResource(R.drawable.zhusu1);
			traffic.setImageResource(R.drawable.jiaotong1);
			shopping.setImageResource(R.drawable.gouwu1);
			other.setImageResource(R.drawable.qita2);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:

			if (resultCode == 100 && data != null) {
				String ctype = data.getStringExtra("ctype");
				String uuid = data.getStringExtra("uuid");
				String cname = data.getStringExtra("cname");
				selectctype = ctype;
				selectuuid = uuid;
				selectcname = cname;
				// "无" is stored as "无供应商信息" for posting, while the label is still built from the
				// name as returned.
				if (cname.equalsIgnoreCase("无")) {
					selectcname = "无供应商信息";
				}
				// Uses the same two-plus-two shortening as onCreate; for example "无" stays
				// unchanged.
				if (cname.length() > 5) {
					String start = cname.substring(0, 2);
					String end = cname.substring(cname.length() - 2,
							cname.length());
					cname = start + "..." + end;
				}
				addaccountLocation.setText(cname);
			}

			break;
		case EditRemark:
			// Any other result code, such as a back press, keeps the current memo.
			if (resultCode == EditRemark) {
				String cmemo = data.getStringExtra("remark");
				billDetail.setCmemo(cmemo);
			}
			break;
		case PHOTO_PICKED_WITH_DATA: {
			Uri uri = data.getData();
			// getPath returns null for a URI without an authority, which leads to the not-found
			// toast.
			String currentFilePath = getPath(uri);
			if (!StringUtils.isEmpty(currentFilePath)) {
				Intent cropIntent = new Intent(this,
						CropImageActivity.class);
				cropIntent.putExtra("PATH", currentFilePath);
				startActivityForResult(cropIntent, CAMERA_CROP_DATA);
			} else {
				ToastUtils.showToast(this, "未在存储卡中找到这个文件");
			}
			break;
		}
		case CAMERA_CROP_DATA: {
			// No result intent when cropping was cancelled
			if (data == null) {
				break;
			}
			String path = data.getStringExtra("PATH");
			if (!TextUtils.isEmpty(path)) {
				mPhotoList.clear();
				mPhotoList.add(path);
				Bitmap bitmap = BitmapDecoder.decodeFile(path);
				if (bitmap != null) {
					popup_pic.setImageBitmap(bitmap);
				}
			}
			break;
		}

		case CAMERA_WITH_DATA: {
			// mCurrentPhotoFile was set by doTakePhoto before the camera started, and the camera
			// wrote the full image there, so the result intent itself is not read.
			if (resultCode != RESULT_OK) {
				break;
			}
			String cameraFilePath = mCurrentPhotoFile.getPath();
			Intent cropIntent = new Intent(this,
					CropImageActivity.class);
			cropIntent.putExtra("PATH", cameraFilePath);
			startActivityForResult(cropIntent, CAMERA_CROP_DATA);
			break;
		}
		case EDIT_ACCOUNT_IMG: {
			if (data != null) {
				// The gallery may return a changed key list; initdata then refreshes both the
				// preview and eventImage.
				String billImage = data.getStringExtra("billImage");
				billDetail.setBillimage(billImage);
				initdata();
			}
			break;
		}
		}
		// The base class sees every result after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a full-width dialog anchored at the bottom by setting y to the screen height. Tapping
	 * the background or cancel dismisses it. The album option starts AlbumActivity without a
	 * result, so its picks reach this screen only through Bimp.tempSelectBitmap in onResume.
	 */
	private void showpop() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.photo_choose_dialog, null);
		popDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		popDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = popDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		Button openphoto = (Button) view.findViewById(R.id.openphoto);
		Button opencamera = (Button) view.findViewById(R.id.opencamera);
		Button cancel = (Button) view.findViewById(R.id.cancel);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dimissPopDialog();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dimissPopDialog();
			}
		});
		openphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dimissPopDialog();
				isFromPhoto = true;
				Intent intent = new Intent(EditAccountActivity.this,
						AlbumActivity.class);
				startActivity(intent);
			}
		});
		opencamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dimissPopDialog();
				isFromPhoto = false;
				doPickPhotoAction();
			}
		});
		popDialog.onWindowAttributesChanged(wl);
		popDialog.setCanceledOnTouchOutside(true);
		popDialog.show();
	}

	private void doPickPhotoAction() {
		String status = Environment.getExternalStorageState();
		// The camera writes into external storage, so capture is offered only when it is mounted.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();
		} else {
			ToastUtils.showToast(this, "没有可用的存储卡");
			return;
		}
	}

	protected void doTakePhoto() {
		try {

			// A millisecond timestamp gives each capture its own file name in PHOTO_DIR.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			// Any failure while launching, such as no app handling the capture intent, ends in
			// this toast.
			ToastUtils.showToast(this, "未找到系统相机程序");
		}
	}

	private void dimissPopDialog() {
		if (popDialog != null) {
			popDialog.dismiss();
		}
	}

	private class UploadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			if (mPhotoList != null) {
				for (int i = 0; i < mPhotoList.size(); i++) {
					eventImage.append(QiNiuUpLoadUtils
							.upLoadToQiuNiu(mPhotoList.get(i))
							+ "@@");
				}
			} else {
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after every upload has returned, so the POST always sees the
			// complete key list.
			super.onPostExecute(result);
			goSubmitAccount();
		}

	}

	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column of the first row; a
	 * URI without an authority yields null.
	 */
	public String getPath(Uri uri) {
		String path = null;
		if (!StringUtils.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
	}

}
