/*
 * Shows a month calendar of the guide's teams and hands the picked team back to the caller.
 * initdata() sends one GET request, and only after a "success" answer does calendar() build the
 * view, fill teamList and create days. Each month change, whether from the arrows or the today
 * label, rebuilds the grid and reruns the same marking loop. That loop turns every team's begin
 * and end dates into cell positions in days and flags on CalendarCell. Tapping a marked cell
 * returns that team's uuid as "teamid" with RESULT_OK. Tapping any other cell opens a small notice
 * dialog instead.
 */
package com.jalsatro.guide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.calendar.CalendarCell;
import com.jalsatro.guide.calendar.CalendarView;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.TeamByCalenda;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.Xutils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CanlendaActivity extends BaseActivity{
	String TAG = "CanlendaActivity";
	private ImageView backBtn;
	private TextView today;
	private CalendarView mCalendarView = null;
	private List<String> monthList = null;
	private int currentMonthIndex = 0;
	private TextView monthText = null;
	private String currentMonth = null;
	/**
	 * Stays null until the first "success" response, so every marking loop checks it before use.
	 */
	private ArrayList<TeamByCalenda>teamList = null;
	/**
	 * Maps a cell position on the visible grid to an index in teamList; it is cleared on each
	 * month change and read by the cell click handler.
	 */
	private HashMap<Integer,Integer> days = null;
	/**
	 * True while a request is being re-sent after a cookie refresh, until its answer arrives.
	 */
	boolean isFromCookiesOvertime = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_calenda);	
		overridePendingTransition(R.anim.ani_top_in, R.anim.ani_bottom_out);
		initview();
	}
	//设置日历
	private void calendar() {
		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.layout01);
		mCalendarView = new CalendarView(this);
		mLinearLayout.addView(mCalendarView);
		mCalendarView.setHeaderHeight(45);
		mCalendarView.setHeaderTextSize(20);
		mCalendarView.setBackgroundResource(R.color.white);
		mCalendarView.setHeaderBackgroundResource(R.color.sex_bg1);
		mCalendarView.setOnItemClickListener(new CalendarView.AbOnItemClickListener(){
			@Override
			public void onClick (int position){
				// Example: if a team at index 2 spans cells 10 to 12, then days holds 10→2, 11→2
				// and 12→2, and a tap on cell 11 returns teamList.get(2)'s uuid.
				if (days.containsKey(position)){
					Intent intent = new Intent();
					intent.putExtra("teamid", teamList.get(days.get(position)).getUuid());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showpop();
				}					
			}
		});
		Calendar calendar = Calendar.getInstance();
		monthList = new ArrayList<String>();

		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		// Ten years from curYear-5 to curYear+4, twelve entries each, so monthList always holds
		// 120 entries in date order.
		for (int i = curYear - 5; i < curYear + 5; i++) {
			for (int j = 1; j <= 12; j++) {
				monthList.add(i + "-" + StringUtils.strFormat2(String.valueOf(j)));
			}
		}
		// index of the current month: five years back, then the month within the current year
		currentMonthIndex = monthList.size() - 61 + curMonth;
		
		// Example for March: 120 - 61 + 3 = 62, because the five earlier years fill indices 0 to
		// 59 and index 60 is January of the current year.
		currentMonth = monthList.get(currentMonthIndex);
		monthText = (TextView)findViewById(R.id.monthText);
		monthText.setText(currentMonth);
		Button leftBtn = (Button)findViewById(R.id.leftBtn);
		Button rightBtn = (Button)findViewById(R.id.rightBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The index moves first and is put back in the else branch when it falls below 0,
				// so the earliest month is the limit.
				currentMonthIndex--;
				if (currentMonthIndex >= 0){
					days.clear();
					currentMonth = monthList.get(currentMonthIndex);
					monthText.setText(currentMonth);
					String[] yearmonth = currentMonth.split("-");
					Calendar cal_select = Calendar.getInstance();
					cal_select.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
					cal_select.set(Calendar.MONTH, Integer.parseInt(yearmonth[1]) - 1);
					// The grid is rebuilt from the first day of the chosen month; the cells read
					// below come from that rebuild.
					cal_select.set(Calendar.DAY_OF_MONTH, 1);
					mCalendarView.rebuildCalendar(cal_select);
					ArrayList<CalendarCell> mCalendarCell = mCalendarView.getCalendarCells();
					if (teamList==null||teamList.size()<=0){return;}
					for(int j=0;j<teamList.size();j++){
						int start = 0;
						int end = 0;
						// Each cell's date string is compared to the team's converted dates; if a
						// date matches no cell, start or end stays 0.
						for (int i=0;i<mCalendarCell.size();i++){
							if (StringUtils.transfetDate(teamList.get(j).getDbgndate()).equals(mCalendarView.getStrDateAtPosition(i))){
								start = i;
							}
							if (StringUtils.transfetDate(teamList.get(j).getDenddate()).equals(mCalendarView.getStrDateAtPosition(i))){
								end = i;
							}
						}
						// For a span, the first cell is flagged first, the last cell last, and
						// every cell between has a record; each of them maps to team j in days.
						if (end>start){
							for(int k=start;k<=end;k++){
								days.put(k, j);
								CalendarCell cc = mCalendarCell.get(k);
								if (k==start){
									cc.setIsFirst(true);
								} else if (k==end){
									cc.setIsLast(true);
								}else{
									cc.setHasRecord(true);
								}
							}
						} else if(end==start&&end!=0){
								days.put(end, j);
								CalendarCell cc = mCalendarCell.get(end);
								cc.setIsOnly(true);
						}
					}
				} else {
					currentMonthIndex++;
					return;
				}
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Mirrors the left arrow, but the limit is the last of the 120 entries.
				currentMonthIndex++;
				if (currentMonthIndex < monthList.size()){
					days.clear();
					currentMonth = monthList.get(currentMonthIndex);
					monthText.setText(currentMonth);
					String[] yearmonth = currentMonth.split("-");
					Calendar cal_select = Calendar.getInstance();
					cal_select.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
					cal_select.set(Calendar.MONTH, Integer.parseInt(yearmonth[1]) - 1);
					cal_select.set(Calendar.DAY_OF_MONTH, 1);
					mCalendarView.rebuildCalendar(cal_select);
					ArrayList<CalendarCell> mCalendarCell = mCalendarView.getCalendarCells();
					if (teamList==null||teamList.size()<=0){return;}
					for(int j=0;j<teamList.size();j++){
						int start = 0;
						int end = 0;
						for (int i=0;i<mCalendarCell.size();i++){
							if (StringUtils.transfetDate(teamList.get(j).getDbgndate()).equals(mCalendarView.getStrDateAtPosition(i))){
								start = i;
							}
							if (StringUtils.transfetDate(teamList.get(j).getDenddate()).equals(mCalendarView.getStrDateAtPosition(i))){
								end = i;
							}
						}
						if (end>start){
							for(int k=start;k<=end;k++){
								days.put(k, j);
								CalendarCell cc = mCalendarCell.get(k);
								if (k==start){
									cc.setIsFirst(true);
								} else if (k==end){
									cc.setIsLast(true);
								}else{
									cc.setHasRecord(true);
								}
							}
						} else if(end==start&&end!=0){
								days.put(end, j);
								CalendarCell cc = mCalendarCell.get(end);
								cc.setIsOnly(true);
						}
					}
				} else {
					currentMonthIndex--;
					return;
				}
			}
		});
		ArrayList<CalendarCell> mCalendarCell = mCalendarView.getCalendarCells();
		// days is created before the empty-team return, so the click handler always finds a map
		// and shows the notice dialog instead.
		days = new HashMap<Integer,Integer>();
		if (teamList==null||teamList.size()<=0){return;}

		// A later team that shares a cell overwrites that cell's entry in days, so the last team
		// in the list wins the tap.
		for(int j=0;j<teamList.size();j++){
			int start = 0;
			int end = 0;
			for (int i=0;i<mCalendarCell.size();i++){
				if (StringUtils.transfetDate(teamList.get(j).getDbgndate()).equals(mCalendarView.getStrDateAtPosition(i))){
					start = i;
				}
				if (StringUtils.transfetDate(teamList.get(j).getDenddate()).equals(mCalendarView.getStrDateAtPosition(i))){
					end = i;
				}
			}
			if (end>start){
				for(int k=start;k<=end;k++){
					CalendarCell cc = mCalendarCell.get(k);
					days.put(k, j);
					if (k==start){
						cc.setIsFirst(true);
					} else if (k==end){
						cc.setIsLast(true);
					}else{
						cc.setHasRecord(true);
					}
				}
			}else if(end==start&&end!=0){
					days.put(end, j);
					CalendarCell cc = mCalendarCell.get(end);
					cc.setIsOnly(true);
			}
		}
	}
	
	@Override
	public void findviewbyid() {
		backBtn = (ImageView)findViewById(R.id.back_btn);
		today = (TextView)findViewById(R.id.right_view);
	}
	@Override
	public void initLisener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CanlendaActivity.this.finish();
			}
		});
		today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both stay null until the request has succeeded and calendar() has run, so a tap
				// before then does nothing.
				if (monthList == null || days == null){return;}
				Calendar calendar = Calendar.getInstance();
				int curYear = calendar.get(Calendar.YEAR);
				int curMonth = calendar.get(Calendar.MONTH) + 1;
				// Uses the same formula as calendar(), so it jumps back to the current month from
				// wherever the user has browsed.
				currentMonthIndex = monthList.size() - 61 + curMonth;
				days.clear();
				if (currentMonthIndex >= 0){
					currentMonth = monthList.get(currentMonthIndex);
					monthText.setText(currentMonth);
					String[] yearmonth = currentMonth.split("-");
					Calendar cal_select = Calendar.getInstance();
					cal_select.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
					cal_select.set(Calendar.MONTH, Integer.parseInt(yearmonth[1]) - 1);
					cal_select.set(Calendar.DAY_OF_MONTH, 1);
					mCalendarView.rebuildCalendar(cal_select);
					ArrayList<CalendarCell> mCalendarCell = mCalendarView.getCalendarCells();
					if (teamList==null||teamList.size()<=0){return;}
					for(int j=0;j<teamList.size();j++){
						int start = 0;
						int end = 0;
						for (int i=0;i<mCalendarCell.size();i++){
							if (StringUtils.transfetDate(teamList.get(j).getDbgndate()).equals(mCalendarView.getStrDateAtPosition(i))){
								start = i;
							}
							if (StringUtils.transfetDate(teamList.get(j).getDenddate()).equals(mCalendarView.getStrDateAtPosition(i))){
								end = i;
							}
						}
						if (end>start){
							for(int k=start;k<=end;k++){
								days.put(k, j);
								CalendarCell cc = mCalendarCell.get(k);
								if (k==start){
									cc.setIsFirst(true);
								} else if (k==end){
									cc.setIsLast(true);
								}else{
									cc.setHasRecord(true);
								}
							}
						} else if(end==start&&end!=0){
								days.put(end, j);
								mCalendarCell.get(end).setIsOnly(true);
						}
					}
				} else {
					return;
				}
			}
		});	
	}
	@Override
	public void initdata() {
		httpGetTeamListByCanlenda();
	}
		
	//网络请求
	private void httpGetTeamListByCanlenda() {
		// The loading dialog is closed in onSuccess and in onFailure.
		showLoading2("加载中");
		RequestParams params = new RequestParams();	
		Xutils.loadData(HttpRequest.HttpMethod.GET, "https://api.tourguide.example/app/calendar",params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Every answer closes the loading dialog, a retry's too, whatever it holds.
				isFromCookiesOvertime = false;
				dismissProgressDialog();
				String returnstr = responseInfo.result;				
				Log.v(TAG, "returnstr  "+returnstr);
				try {
					JSONObject mJson = new JSONObject(returnstr);					
					// Only a result of "success" (any letter case) carries teamlist; any other
					// value is treated as an error with a code.
					if(mJson.getString("result").equalsIgnoreCase("success")){
						isFromCookiesOvertime = false;
						dismissProgressDialog();
						String data = mJson.getString("teamlist");
						teamList = new ArrayList<TeamByCalenda>();
						// fastjson maps each array element onto TeamByCalenda, replacing the empty
						// list created on the line before.
						teamList = (ArrayList<TeamByCalenda>) JSONArray.parseArray(data, TeamByCalenda.class);
						calendar();
					}else{
						String err = mJson.getString("error");
						final ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
						// The error's code and info go to doCookiesRefresh; its success callback
						// sends this same request again with the retry flag set.
						doCookiesRefresh(error.getCode(), error.getInfo(),new Xutils.CookiesRequestCallback() {
							@Override
							public void success() {
								isFromCookiesOvertime=true;
								httpGetTeamListByCanlenda();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				// A network failure only logs the message; there is no retry and no calendar.
				dismissProgressDialog();
				Log.v(TAG, "arg1  "+ message);				
			}
		});
	}
	
	/**
	 * Builds a wrap-content dialog from dialog_noteam; both the confirm area and a tap outside
	 * dismiss it.
	 */
	private void showpop(){
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_noteam, null);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();			
		wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		RelativeLayout comfirm = (RelativeLayout)view.findViewById(R.id.dialogComfirm);
		comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Applies the wrap-content sizes set on wl above to the dialog's window.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
