/*
 * Records one income or expense entry for a team and posts it to the server. onCreate restores the
 * saved category, supplier and location, and fills in today's date. The keypad listeners build the
 * amount as text in account_value. submitAccount validates the input, gathers local photo paths
 * into mPhotoList and starts UploadTask. UploadTask appends each upload result plus "@@" to
 * eventImage, then calls goSubmitAccount on the main thread, which builds the JSON bill and posts
 * it. Photos come either from the album screen, read back through the static Bimp.tempSelectBitmap
 * in onResume, or from the camera, which leads to crop and then to onActivityResult.
 */
package com.jalsatro.guide.activity;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.common.Constant;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.utils.BaseUtils;
import com.jalsatro.guide.utils.FileUtils;
import com.jalsatro.guide.utils.QiNiuUpLoadUtils;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.UserUtil;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记一笔
 */
public class AddAccountActivity extends BaseActivity {

	private static final String TAG = "AddAccountActivity";
	/**
	 * Category icons. Their click handlers pass 1 to 6 in this order to choicetype, and
	 * goSubmitAccount maps those same numbers to bill titles.
	 */
	ImageView mealFee, sightSpot, accommodation, traffic, shopping, other;
	
	/**
	 * Keypad keys. Each digit key appends to the text in account_value, and the dot key appends
	 * "." without any check.
	 */
	TextView account_0,account_1,account_2,account_3,account_4,account_5,account_6,account_7,account_8,account_9,account_dot;
	
	/**
	 * account_value holds the amount exactly as typed, with "0" as its empty state.
	 * account_repeatsubmit submits and then resets the form instead of closing it.
	 */
	TextView account_value,account_repeatsubmit;
	
	/**
	 * accounttype toggles between income and expense, account_clear resets the amount,
	 * account_delete removes one character, and account_submit submits and finishes.
	 */
	ImageView accounttype,account_clear,account_delete,account_submit;
	
	
	/**
	 * 0 means no category is chosen, and both submit paths refuse it. Values 1 to 6 select one
	 * highlighted icon and one ctitle.
	 */
	int choiceTypeValue = 0;
	
	/**
	 * 1 is sent as ctype "收入" and 2 as "支出". The accounttype click flips between the two and swaps
	 * the icon.
	 */
	int accountType = 1;
	
	/**
	 * Created on the first date-picker open and reused, so the picker reopens on the last chosen
	 * date.
	 */
	Calendar calendar;
	
	EditText addaccountRemark;
	
	TextView addaccountTime , addaccountLocation;
	
	ImageView back;
	
	/**
	 * Supplier data sent with the bill. It is filled from preferences in onCreate or from the
	 * merchant picker result, and cleared after a repeat submit.
	 */
	String selectctype = "" , selectuuid = "" , selectcname = "";
	
	ImageView popup_pic;
	
	/**
	 * Kept as a field so dimissPopDialog can close whichever chooser is showing.
	 */
	Dialog popDialog ;
	
	View rootLayout;
	
	/**
	 * True after the album option or a tap on a cropped thumbnail. When true, onResume refreshes
	 * the thumbnail and submitAccount rebuilds mPhotoList from Bimp.tempSelectBitmap. The camera
	 * option sets it false, so the cropped path already in mPhotoList is used.
	 */
	boolean isFromPhoto = false;
	
	 /**
	  * Request codes. Code 100, used for the merchant picker, is written inline.
	  */
	 private static final int PHOTO_PICKED_WITH_DATA = 3021;
	 private static final int CAMERA_CROP_DATA = 3022;
	 private static final int CAMERA_WITH_DATA = 3023;

	 /**
	  * The camera writes into this file, and CAMERA_WITH_DATA reads its path back from here.
	  */
	 private File mCurrentPhotoFile;
	 private String mFileName;
	 /**
	  * Stays null when onCreate finds no image directory.
	  */
	 private File PHOTO_DIR = null;
	 
	 /**
	  * Set by the submit button pressed. On success, false finishes the screen and true resets the
	  * form for another entry.
	  */
	 private boolean isRepeatSubmit = false;
	 
	 /**
	  * Local image paths to upload, filled either from the album selection or from a single crop
	  * result.
	  */
	 private ArrayList<String> mPhotoList = new ArrayList<String>();
	 
	 private StringBuffer eventImage = new StringBuffer();
	 
	 /**
	  * Bill date. onCreate sets it unpadded, e.g. month 3 day 5 gives "year-3-5". The date picker
	  * sets it zero-padded as "yyyy-MM-dd".
	  */
	 String ddate = "";
	 
	 /**
	  * True only while a retry after a cookie refresh is in flight. onSuccess clears it on any
	  * reply.
	  */
	 boolean isFromCookiesOvertime = false;
	 
	 public static Bitmap bimap ;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Empties the static selection list so that no images left from an earlier use of the list
		// appear in this new entry.
		Bimp.tempSelectBitmap.clear();
		setContentView(R.layout.act_addaccount);
		initview();
		
		// The saved category goes through choicetype so that the matching icon is highlighted.
		choiceTypeValue = UserUtil.getAddbilltype(this);
		
		choicetype(choiceTypeValue);
		// and the supplier stored with it by the route's "more" menu
		selectctype = UserUtil.getsuppliertype(this);
		selectuuid = UserUtil.getusupplierid(this);
		selectcname = UserUtil.getsuppliername(this);
		// Shows the saved location only when one exists; otherwise the layout's own text stays.
		if (!TextUtils.isEmpty(UserUtil.getAddbilllocation(this))) {
			addaccountLocation.setText(UserUtil.getAddbilllocation(this));
		}
		
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH);
		int day = ca.get(Calendar.DAY_OF_MONTH);

		// Calendar.MONTH is zero-based, hence the +1. March 5 is shown as "3月5日".
		String timestr = (month+1) + "月"+day+"日";
		
		addaccountTime.setText(timestr);
		
		ddate = year+"-"+(month+1)+"-"+day;
		
		/** 获取存储包目录*/
        String photo_dir = FileUtils.getImageDownloadDir(this);
        // With no directory, PHOTO_DIR stays null and only a toast is shown; the rest of the
        // screen still works.
        if (StringUtils.isEmpty(photo_dir)) {
        	ToastUtils.showToast(this, "存储卡不存在");
        } else {
            PHOTO_DIR = new File(photo_dir);
        }
	}
	
	/**
	 * Hides the soft keyboard for the remark field and hides its cursor. Nothing is done when the
	 * input method reports no active view.
	 */
	private void closeInputMethod(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if(isOpen){
			if(addaccountRemark != null){
				addaccountRemark.setCursorVisible(false);
				imm.hideSoftInputFromWindow(addaccountRemark.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}		
	}
	
	@Override
	public void initLisener() {
		// Tapping empty space closes the keyboard. Each category tap does the same before changing
		// the selection.
		rootLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				closeInputMethod();
			}
		});
		
		// The remark cursor is shown only after the field is tapped. Every other control hides it
		// again.
		addaccountRemark.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(true);
			}
			
		});
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		mealFee.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeInputMethod();
				choicetype(1);
			}
		});
		
		sightSpot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeInputMethod();
				choicetype(2);
			}
		});
		
		accommodation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeInputMethod();
				choicetype(3);
			}
		});
		
		traffic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeInputMethod();
				choicetype(4);
			}
		});
		
		shopping.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeInputMethod();
				choicetype(5);
			}
		});
		
		other.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				closeInputMethod();
				choicetype(6);
			}
		});
		
		addaccountTime.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(false);
				// Lazily created on first use, so later openings start from the previously picked
				// date.
				if (calendar == null) {
					calendar = Calendar.getInstance();
				}
				
				DatePickerDialog dialog = new DatePickerDialog(AddAccountActivity.this,
						new OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view,
									int year, int monthOfYear,
									int dayOfMonth) {
								
								// Both DatePicker and Calendar use zero-based months, so the
								// values pass straight through. DateFormat then pads them: picking
								// March 5 gives "...-03-05", split shows "03月05日", and ddate
								// becomes the padded string.
								calendar.set(year, monthOfYear, dayOfMonth);
								long TimeInMillis = calendar.getTimeInMillis();
								
								long diff = TimeInMillis - (new Date().getTime());
								
								String PlanDate = (String) DateFormat
										.format("yyyy-MM-dd",
												calendar);
								
								String[]timesz = PlanDate.split("-");
								
								String timestr = timesz[1]+"月"+timesz[2]+"日";
								
								addaccountTime.setText(timestr);
								
								ddate = PlanDate;
								
							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH));
				
				dialog.show();
			}
			
		});
		
		addaccountLocation.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(false);
				Intent intent = new Intent();
				intent.setClass(AddAccountActivity.this, AddAccountChoiceMerchantActivity.class);
				// The merchant picker is expected to answer with result code 100 and the extras
				// "ctype", "uuid" and "cname", as handled in onActivityResult.
				startActivityForResult(intent, 100);
			}
			
		});
		
		account_clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(false);
				account_value.setText("0");
			}
		});
		// Leading-zero rule, repeated in every digit key: a display of exactly "0" is replaced, so
		// "0" then 1 gives "1". "0." then 1 gives "0.1", and "10" then 1 gives "101".
		account_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(false);
				String accountvalue = account_value.getText().toString().trim();
				if(accountvalue.startsWith("0") && accountvalue.length() == 1){
					accountvalue = "";
				}
				accountvalue += "1";
				account_value.setText(accountvalue);
			}
		});
		account_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(false);
				String accountvalue = account_value.getText().toString().trim();
				if(accountvalue.startsWith("0") && accountvalue.length() == 1){
					accountvalue = "";
				}
				accountvalue += "2";
				account_value.setText(accountvalue);
			}
		});
		account_3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(false);
				String accountvalue = account_value.getText().toString().trim();
				if(accountvalue.startsWith("0") && accountvalue.length() == 1){
					accountvalue = "";
				}
				accountvalue += "3";
				account_value.setText(accountvalue);
			}
		});
		account_4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(false);
				String accountvalue = account_value.getText().toString().trim();
				if(accountvalue.startsWith("0") && accountvalue.length() == 1){
					accountvalue = "";
				}
				accountvalue += "4";
				account_value.setText(accountvalue);
			}
		});
		account_5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(false);
				String accountvalue = account_value.getText().toString().trim();
				if(accountvalue.startsWith("0") && accountvalue.length() == 1){
					accountvalue = "";
				}
				accountvalue += "5";
				account_value.setText(accountvalue);
			}
		});
		account_6.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(false);
				String accountvalue = account_value.getText().toString().trim();
				if(accountvalue.startsWith("0") && accountvalue.length() == 1){
					accountvalue = "";
				}
				accountvalue += "6";
				account_value.setText(accountvalue);
			}
		});
		account_7.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(false);
				String accountvalue = account_value.getText().toString().trim();
				if(accountvalue.startsWith("0") && accountvalue.length() == 1){
					accountvalue = "";
				}
				accountvalue += "7";
				account_value.setText(accountvalue);
			}
		});
		account_8.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(false);
				String accountvalue = account_value.getText().toString().trim();
				if(accountvalue.startsWith("0") && accountvalue.length() == 1){
					accountvalue = "";
				}
				accountvalue += "8";
				account_value.setText(accountvalue);
			}
		});
		account_9.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(false);
				String accountvalue = account_value.getText().toString().trim();
				if(accountvalue.startsWith("0") && accountvalue.length() == 1){
					accountvalue = "";
				}
				accountvalue += "9";
				account_value.setText(accountvalue);
			}
		});
		
		// Because the lone "0" is replaced first, pressing 0 on "0" leaves "0", while "10" becomes
		// "100".
		account_0.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(false);
				String accountvalue = account_value.getText().toString().trim();
				if(accountvalue.startsWith("0") && accountvalue.length() == 1){
					accountvalue = "";
				}
				accountvalue += "0";
				account_value.setText(accountvalue);
			}
		});
		// The dot does not clear a leading zero, so "0" becomes "0.". A second dot is also
		// accepted here and rejected later by submitAccount.
		account_dot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(false);
				String accountvalue = account_value.getText().toString().trim();
				accountvalue += ".";
				account_value.setText(accountvalue);
			}
		});
		//收入-支出
		accounttype.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(false);
				if(accountType == 1){
					accountType = 2;
					accounttype.setImageResource(R.drawable.zhichu);
				}else{
					accountType = 1;
					accounttype.setImageResource(R.drawable.shouru);
				}
			}
		});
		
		// Removes the last character and falls back to "0" when nothing is left. "5" becomes "0",
		// and "12." becomes "12".
		account_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(false);
				String accountvalue = account_value.getText().toString().trim();
				if (accountvalue.length() > 0) {
					accountvalue = accountvalue.substring(0, accountvalue.length() - 1);
				}
				if (accountvalue.length() == 0) {
					accountvalue = "0";
				}
				account_value.setText(accountvalue);
			}
		});
		account_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Must be set before submitAccount, because the success callback reads it to
				// choose between finishing and resetting.
				isRepeatSubmit = false;
				submitAccount();
			}
		});
		account_repeatsubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(false);
				isRepeatSubmit = true;
				submitAccount();
			}
		});
		
		// Initial handler that opens the photo source chooser. onResume and the crop result
		// replace it once a picture exists.
		popup_pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addaccountRemark.setCursorVisible(false);
				showpop();
			}
		});
	}
	
	/**
	 * 提交到服务器
	 */
	private void submitAccount()
	{
		// Checks run in this order, and any failure shows a toast and returns before any upload
		// starts: network, category, remark length, date, amount, integer digits, decimal part.
		if(!BaseUtils.isNetWork(getApplicationContext())){
			ToastUtils.showToast(this, "请检查您的网络");
			return ;
		}
		
		if (choiceTypeValue == 0) {
			ToastUtils.showToast(this, "请选择类型");
			return;
		}
		
		String remark = addaccountRemark.getText().toString().trim();
		
		if (remark.length() > 100) {
			ToastUtils.showToast(this, "备注超出100字");
			return;
		}
		
		// The date text contains "选择" only after a repeat-submit reset sets it to "选择日期"; onCreate
		// always fills in a real date.
		if (addaccountTime.getText().toString().trim().contains("选择")) {
			ToastUtils.showToast(this, "请选择日期");
			return;
		}
		
		String accountvalueStr = account_value.getText().toString().trim();
		// Only these exact zero forms and empty text count as no amount.
		if (accountvalueStr.equalsIgnoreCase("0") || accountvalueStr.equalsIgnoreCase("0.0") || accountvalueStr.equalsIgnoreCase("0.00") || TextUtils.isEmpty(accountvalueStr)) {
			ToastUtils.showToast(this, "请输入金额");
			return;
		}
		
		//整数部分/小数部分
		String main = "", sub = null;

		// Splits at the first dot: "12.5" gives main "12" and sub "5"; "1.2.3" gives sub "2.3",
		// which is caught below; "7." gives an empty sub, which skips the decimal checks.
		int index = accountvalueStr.indexOf(".");

		if (index >= 0) {
			main = accountvalueStr.substring(0, index);
			sub = accountvalueStr.substring(index + 1);
		} else {
			main = accountvalueStr;
		}
		
		// Counts characters before the dot: "1234567" passes and "12345678" is rejected.
		if (main.length() >= 8) {
			ToastUtils.showToast(this, "您的记账数字不要超过7位哦~");
			return;
		}
		
		//小数部分校验
		if(!TextUtils.isEmpty(sub)){
			if(sub.indexOf(".") >= 0){
				ToastUtils.showToast(this, "您的记账数字有两个小数点");
				return;
			}else{
				// Sub is checked by its digits: "5" and "50" pass, "123" and "005" are rejected.
				if(sub.length() > 2){
					ToastUtils.showToast(this, "您的记账数字小数点后保留两位");
					return;
				}
			}
		}
		
		// For album photos the list is rebuilt from the static selection. For camera photos the
		// single cropped path from onActivityResult is kept.
		if (isFromPhoto) {
			mPhotoList.clear();
			if(Bimp.tempSelectBitmap.size()>0){
				ArrayList<ImageItem> allselect = Bimp.tempSelectBitmap;

				for(int i = 0 ; i < allselect.size() ; i++){
					ImageItem imgitem = allselect.get(i);
					Log.v(TAG, imgitem.toString());
					String imageId = imgitem.getImageId();
					String thumbnailPath = imgitem.getThumbnailPath();
					String imagePath = imgitem.getImagePath();

					mPhotoList.add(imagePath);
				}
			}
		}
		
		// A fresh buffer keeps results from an earlier submit from being sent again.
		eventImage = new StringBuffer();
		
		// The upload dialog appears only when there is something to upload; goSubmitAccount shows
		// its own dialog.
		if (mPhotoList.size() > 0) {
			showLoadingNoCancel("正在上传照片");
		}
		
		UploadTask uploadTask = new UploadTask();
		// onPostExecute runs on the main thread after all uploads have finished, and it continues
		// with goSubmitAccount.
		uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Builds and posts the bill. The cookie-refresh retry calls this directly, so it reuses
	 * eventImage without uploading the photos again. Its amount check is looser because
	 * submitAccount has already validated the number.
	 */
	private void goSubmitAccount() {

		if (choiceTypeValue == 0) {
			ToastUtils.showToast(this, "请选择类型");
			return;
		}
		
		if (addaccountTime.getText().toString().trim().contains("选择")) {
			ToastUtils.showToast(this, "请选择日期");
			return;
		}
		
		// The server always receives a supplier name, with this text standing in when none was
		// picked.
		if (TextUtils.isEmpty(selectcname)) {
			selectcname = "无供应商信息";
		}
		
		String accountvalueStr = account_value.getText().toString().trim();
		if (accountvalueStr.equalsIgnoreCase("0") || TextUtils.isEmpty(accountvalueStr)) {
			ToastUtils.showToast(this, "请输入金额");
			return;
		}
		
		
		// Team id from preferences, or "" when none is stored. It is sent both at the top level
		// and inside the bill.
		String uteamid = SharedPreferenceUtil.getInstance(this).getStringValue(
				"uteamid", "");
		
		// Payload shape: a one-element array holding {uteamid, teambill: [one bill object]}, sent
		// as the form field "bills".
		JsonObject jsonobj = new JsonObject();
		
		jsonobj.addProperty("uteamid", uteamid);
		
		JsonObject teambillobj = new JsonObject();  
 		teambillobj.addProperty("uuid", "");  
 		String ctype = "收入";
 		if(accountType == 2){
 			ctype = "支出";
 		}
		String ctitle = "";
		// Case 0 cannot reach here because of the check above; any value outside 1 to 6 leaves
		// ctitle as "".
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

		default:
			break;
		}
		
		teambillobj.addProperty("ctype", ctype);
 		teambillobj.addProperty("suppliertype", selectctype);  
 		teambillobj.addProperty("nloan", "0");  
 		// createtime and updatetime both carry the same local submit time, e.g. "2024-03-05
 		// 14:08:09"-style text from this pattern.
 		SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 		String createtime = dateformat2.format(new Date());
 		teambillobj.addProperty("createtime", createtime); 
 		teambillobj.addProperty("namount", accountvalueStr);
 		teambillobj.addProperty("cmemo", addaccountRemark.getText().toString().trim());
 		teambillobj.addProperty("ubillid", "");
 		teambillobj.addProperty("suppliername", selectcname);
 		// The upload results joined with "@@", or "" when there are no photos.
 		teambillobj.addProperty("billimage", eventImage.toString());
 		teambillobj.addProperty("updatetime", createtime);
 		teambillobj.addProperty("ddate", ddate);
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
		Log.v("AddAccountActivity", "bills " + jsonarr.toString());

        String url = "https://www.travelguide.example/app/addBill";
        Log.v("AddAccountActivity", "url " + url);
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// Every reply, a retry's after a cookie refresh too, ends the loading
						// dialog and the retry; a further retry shows the dialog again.
						isFromCookiesOvertime = false;
						dismissProgressDialog();
						String returnstr = response.result;
						Log.v(TAG, "onSuccess  " + returnstr);
						// An empty body is treated as a failure, just like a transport error.
						if (TextUtils.isEmpty(returnstr)) {
							ToastUtils.showToast(AddAccountActivity.this, "提交失败");
						} else {
							try {
								JSONObject json = new JSONObject(returnstr);
								// Any "result" other than "success" sends the server's "error"
								// object to the cookie-refresh path. A missing "result" key throws
								// JSONException and is reported as a failure.
								if (json.getString("result").equalsIgnoreCase(
										"success")) {
									isFromCookiesOvertime = false;
									dismissProgressDialog();
									ToastUtils.showToast(AddAccountActivity.this, "提交成功");
									
									Intent intent = new Intent();
									// Announces the new bill through a broadcast with
									// Constant.addAccountSuccess before the screen closes or
									// resets.
									intent.setAction(Constant.addAccountSuccess);
									sendBroadcast(intent);
									// Clears the static selection so the next entry or screen
									// starts without the uploaded images.
									Bimp.tempSelectBitmap.clear();
									if (!isRepeatSubmit) {
										finish();
									} else {
										//还原
										isFromPhoto = false;
										// Brings the form back to its fresh state: camera icon and
										// chooser, no category, the date placeholder (which must
										// be changed before the next submit), no supplier, the
										// default location text, an empty remark and amount "0".
										// accountType keeps its last value.
										mPhotoList.clear();
										popup_pic.setOnClickListener(new OnClickListener(){

											@Override
											public void onClick(View v) {
												showpop();
											}
										});
										popup_pic.setImageResource(R.drawable.paizhao);
										choiceTypeValue = 0;
										choicetype(choiceTypeValue);
										addaccountTime.setText("选择日期");
										selectcname = "";
										selectuuid = selectctype = "";
										addaccountLocation.setText("添加商户");
										addaccountRemark.setText("");
										account_value.setText("0");
									}
								} else {
									// The error code and the fallback message go to
									// doCookiesRefresh, and its success callback resubmits the
									// same bill.
									String err = json.getString("error");
									final ErrorInfo error = JSON.parseObject(
											err, ErrorInfo.class);
									doCookiesRefresh(error.getCode(), "提交失败",
											new Xutils.CookiesRequestCallback() {
												@Override
												public void success() {
													// Marks the next goSubmitAccount call as a retry.
													isFromCookiesOvertime = true;
													goSubmitAccount();
												}
											});
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.showToast(AddAccountActivity.this, "提交失败");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						// Transport failures only end the dialog and toast; the form keeps its
						// input, so the user can press submit again.
						dismissProgressDialog();
						
						ToastUtils.showToast(AddAccountActivity.this, "提交失败");
					}
				});

	}
	/**
	 * Builds the photo source chooser as a full-width dialog placed at the bottom of the screen,
	 * using the display height as its y offset, with a slide animation style.
	 */
	private void showpop() {
		
		View view = LayoutInflater.from(this).inflate(R.layout.photo_choose_dialog, null);
		popDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		popDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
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
		// A tap anywhere on the dialog body closes it, just like cancel.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dimissPopDialog();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dimissPopDialog();
			}
		});

		openphoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dimissPopDialog();
				// Set before leaving, so onResume reads Bimp.tempSelectBitmap when the album
				// screen returns.
				isFromPhoto = true;
				Intent intent = new Intent(AddAccountActivity.this, AlbumActivity.class);
				startActivity(intent);
				
			}
		});
		opencamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dimissPopDialog();
				// The camera result comes back through onActivityResult instead of onResume, so
				// the album flag is cleared.
				isFromPhoto = false;
				doPickPhotoAction();
			}
		});
		// The adjusted attributes take effect only when passed back here before show.
		popDialog.onWindowAttributesChanged(wl);
		popDialog.setCanceledOnTouchOutside(true);
		popDialog.show();
	}
	
	private void dimissPopDialog(){
		if(popDialog != null){
			popDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initdata() {
	}
	

	/**
	 * Runs on every return to the screen, including from the album and gallery screens. It only
	 * acts after the album was chosen: with a selection it shows the first image and makes the
	 * thumbnail open GalleryActivity; with none it restores the camera icon and chooser.
	 */
	@Override
	public void onResume() {
		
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
				
				popup_pic.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						if(Bimp.tempSelectBitmap.size() > 0){
							Intent intent = new Intent();
							intent.putExtra("position", "1");
					        intent.setClass(AddAccountActivity.this, GalleryActivity.class);    //设置当前activity跳转到其他界面
					        startActivity(intent);
						}
					}
				});
				
				// Only the first selected image is shown as the thumbnail, decoded from its file
				// path.
				String imgPath = allselect.get(0).getImagePath();
				 Bitmap bitmap = BitmapDecoder.decodeFile(imgPath);
				popup_pic.setImageBitmap(bitmap);
			}else{
				popup_pic.setOnClickListener(new OnClickListener() {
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
		rootLayout = findViewById(R.id.root_layout);
		back = (ImageView) findViewById(R.id.back);
		mealFee = (ImageView) findViewById(R.id.mealfee);
		sightSpot = (ImageView) findViewById(R.id.sightSpot);
		accommodation = (ImageView) findViewById(R.id.accommodation);
		traffic = (ImageView) findViewById(R.id.traffic);
		shopping = (ImageView) findViewById(R.id.shopping);
		other = (ImageView) findViewById(R.id.other);
		
		addaccountRemark = (EditText) findViewById(R.id.addaccount_remark);
		addaccountTime = (TextView) findViewById(R.id.addaccount_time);
		addaccountLocation = (TextView) findViewById(R.id.addaccount_location);
		// The cursor stays hidden until the remark field is tapped.
		addaccountRemark.setCursorVisible(false);
		
		account_value = (TextView)findViewById(R.id.account_value);
		account_clear = (ImageView)findViewById(R.id.account_clear);
		account_1 = (TextView)findViewById(R.id.account_1);
		account_2 = (TextView)findViewById(R.id.account_2);
		account_3 = (TextView)findViewById(R.id.account_3);
		account_4 = (TextView)findViewById(R.id.account_4);
		account_5 = (TextView)findViewById(R.id.account_5);
		account_6 = (TextView)findViewById(R.id.account_6);
		account_7 = (TextView)findViewById(R.id.account_7);
		account_8 = (TextView)findViewById(R.id.account_8);
		account_9 = (TextView)findViewById(R.id.account_9);
		account_0 = (TextView)findViewById(R.id.account_0);
		account_dot = (TextView)findViewById(R.id.account_dot);
		accounttype = (ImageView)findViewById(R.id.accounttype);
		account_delete = (ImageView)findViewById(R.id.account_delete);
		account_submit = (ImageView)findViewById(R.id.account_submit);
		account_repeatsubmit = (TextView)findViewById(R.id.account_repeatsubmit);
		popup_pic = (ImageView)findViewById(R.id.popup_pic);
	}

	/**
	 * Stores the choice and paints the icons. For 1 to 6 exactly one icon gets its "2" image and
	 * the rest get "1"; for 0 all are "1". Any other value changes nothing.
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
			// Only result code 100 with data counts as a pick; anything else leaves the current
			// supplier.
			if(resultCode == 100 && data != null){
				String ctype = data.getStringExtra("ctype");
				String uuid = data.getStringExtra("uuid");
				String cname = data.getStringExtra("cname");
				selectctype = ctype;
				selectuuid = uuid;
				selectcname = cname;
				// "无" means no supplier: the stored name becomes "无供应商信息" while the label still
				// shows "无".
				if (cname.equalsIgnoreCase("无")) {
					selectcname = "无供应商信息";
				}
				// Only the label is shortened: names over 5 characters show their first two and
				// last two, so "ABCDEF" becomes "AB...EF". selectcname keeps the full name.
				if(cname.length() > 5){
					String start = cname.substring(0, 2);
					String end = cname.substring(cname.length()-2, cname.length());
					
					cname = start+"..."+end;
				}
				addaccountLocation.setText(cname);
			}
			break;
		// Turns the returned content Uri into a file path and sends it to cropping; a path that
		// cannot be resolved shows a toast.
		case PHOTO_PICKED_WITH_DATA: {
		        	Uri uri = data.getData();
        			String currentFilePath = getPath(uri);

        			if (!StringUtils.isEmpty(currentFilePath)) {
        				Intent intent1 = new Intent(this, CropImageActivity.class);
        				intent1.putExtra("PATH", currentFilePath);
        				startActivityForResult(intent1, CAMERA_CROP_DATA);

        			} else {
        				ToastUtils.showToast(this, "未在存储卡中找到这个文件");
        			}
		        
		        }
				break;
			case CAMERA_CROP_DATA: {
		            // 裁剪被取消时没有返回数据
		            String path = data != null ? data.getStringExtra("PATH") : null;
		            if (!TextUtils.isEmpty(path)) {
		            	// A crop result replaces any earlier photo path and is also added to the
		            	// static selection list.
		            	mPhotoList.clear();
		            	mPhotoList.add(path);
		            	Bitmap bitmap = BitmapDecoder.decodeFile(path);
						if (bitmap != null) {
							ImageItem item = new ImageItem();
							item.setImagePath(path);
							Bimp.tempSelectBitmap.add(item);
							popup_pic.setImageBitmap(bitmap);
							// Tapping the thumbnail sets isFromPhoto, so after GalleryActivity the
							// screen is driven by the static list, which now holds this cropped
							// image.
							popup_pic.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (Bimp.tempSelectBitmap.size() > 0) {
										isFromPhoto = true;
										Intent intent = new Intent();
										intent.putExtra("position", "1");
								        intent.setClass(AddAccountActivity.this, GalleryActivity.class);    //设置当前activity跳转到其他界面
								        startActivity(intent);
									}
								}
							});
							
						}
		            }
		        }
				break;
			// The camera writes to mCurrentPhotoFile through EXTRA_OUTPUT, so the path comes from
			// that field rather than the returned intent, and is then sent to cropping; a cancelled
			// shot writes nothing and is ignored.
			case CAMERA_WITH_DATA: {
				if (resultCode != RESULT_OK) {
					break;
				}
		            String currentFilePath = mCurrentPhotoFile.getPath();
		            Intent intent1 = new Intent(this, CropImageActivity.class);
					intent1.putExtra("PATH", currentFilePath);
					startActivityForResult(intent1, CAMERA_CROP_DATA);
		        }
				 break;
			default:
				break;
		}
		// Called after the switch, so the parent class sees every result, including the ones
		// handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
     * 拍摄照片
     */
    private void doPickPhotoAction() {
        // The camera needs mounted external storage because the photo is written to a file under
        // PHOTO_DIR.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            doTakePhoto();
        } else {
            ToastUtils.showToast(this, "没有可用的存储卡");
        }
    }

    protected void doTakePhoto() {
        try {
            // A millisecond-based name such as "<millis>.jpg" gives each shot its own file.
            mFileName = System.currentTimeMillis() + ".jpg";
            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            ToastUtils.showToast(this, "未找到系统相机程序");
        }
    }
    
    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column of its first row. A
     * Uri without an authority yields null, which the caller reports with a toast.
     */
    public String getPath(Uri uri) {
        String path =null;
        if (!StringUtils.isEmpty(uri.getAuthority())) {
            String[] projection = { MediaStore.Images.Media.DATA };
            // Get the cursor
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            // Get the column index of MediaStore.Images.Media.DATA
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Move to the first row
            cursor.moveToFirst();

            // Gets the image file absolute path
            path = cursor.getString(column_index);
        }
        return path;
    }
    
	/**
	 * Uploads mPhotoList off the main thread. Results go into eventImage in list order, each
	 * followed by "@@", and onPostExecute then continues with goSubmitAccount on the main thread.
	 * With an empty list it goes straight to submitting.
	 */
	private class UploadTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {

			if (mPhotoList != null) {
				for (int i = 0; i < mPhotoList.size(); i++) {
           
                    eventImage.append(QiNiuUpLoadUtils.upLoadToQiuNiu(mPhotoList.get(i)) + "@@");
                    
                }

				return null;
			}

			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			goSubmitAccount();
		}

	}
}
