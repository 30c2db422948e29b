/*
 * Feeds a list with a head row followed by one row per route day. Row 0 is built from HeadInfo,
 * the status code and the first day's date; every other row shows the first, and optionally the
 * second, dayroute segment of its RouteInfo. Tapping a segment's more icon opens a bottom action
 * dialog that leads to bookkeeping, review or footprint screens, and tapping its "scan all" label
 * opens a dialog with the full trip text. Both dialogs come from showpop, which reads its first
 * argument as a flag or an offset row number, and the shared popDialog field lets any button close
 * the dialog last shown.
 */
package com.jalsatro.guide.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.activity.FootPrintListActivity;
import com.jalsatro.guide.activity.KeepAccountActivity;
import com.jalsatro.guide.activity.ReViewTourListActivity;
import com.jalsatro.guide.activity.TeamInfoActivity;
import com.jalsatro.guide.entity.DayRouteInfo;
import com.jalsatro.guide.entity.HeadInfo;
import com.jalsatro.guide.entity.RouteInfo;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.UserUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * Rows are rebuilt on each getView call, so the adapter keeps no per-row state beyond the click
 * listeners it attaches.
 */
public class RouteAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	private List<RouteInfo> routeLst;
	private HeadInfo head;
	private Activity activity;
	/**
	 * Status code: it picks the head badge text and background, and is passed on to
	 * TeamInfoActivity.
	 */
	private String cstatus;
	private String routeName;
	String TAG="RouteAdapter";
	/**
	 * Passed unchanged to FootPrintListActivity from the action dialog.
	 */
	boolean isunderwayRoute=false;
	/**
	 * These three supplier fields are set to empty before the action dialog opens, and showpop(0,
	 * …) writes them to UserUtil.
	 */
	private String usupplierid="";
	private String suppliertype="";
	private String suppliername="";
	
	public RouteAdapter(Activity activity,List<RouteInfo> routeList,HeadInfo head,String routeName,String cstatus,boolean isunderwayRoute) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		this.routeLst = routeList;
		this.head = head;
		this.isunderwayRoute = isunderwayRoute;
		this.cstatus = cstatus;
		this.routeName = routeName;
	}
	@Override
	public int getCount() {
		// The extra row is the head, so 3 days give 4 rows; a null list gives 0 rows and hides the
		// head as well.
		return routeLst != null ? routeLst.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Row n maps to routeLst index n - 1, so row 1 is the first day; row 0 is the head.
		return routeLst != null && position > 0 ? routeLst.get(position - 1) : head;
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0, so the list gets no stable ids.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call inflates a fresh layout and binds its
		// listeners to this row alone.
		View view = null;
		if(position == 0){
			view = mInflater.inflate(R.layout.head_view, null);
			LinearLayout headOfRoute = (LinearLayout) view.findViewById(R.id.headOfRoute);
			ImageView cavatar = (ImageView)view.findViewById(R.id.headImage);
			TextView nowDate = (TextView)view.findViewById(R.id.nowDate);
			TextView nowDay = (TextView)view.findViewById(R.id.nowDay);
			TextView name = (TextView)view.findViewById(R.id.gname);
			TextView route = (TextView)view.findViewById(R.id.route);
			TextView timeYear = (TextView)view.findViewById(R.id.xianluyear);
			TextView timeDate = (TextView)view.findViewById(R.id.xianludate);
			TextView weather = (TextView)view.findViewById(R.id.weather);
			TextView tempnature = (TextView)view.findViewById(R.id.tempnature);
			TextView currentCity = (TextView)view.findViewById(R.id.current_city);
			TextView flowerNum = (TextView)view.findViewById(R.id.flower_num);
			LinearLayout status = (LinearLayout)view.findViewById(R.id.status);
			TextView statusText = (TextView)view.findViewById(R.id.statusText);
			// "40" only shows the badge with the layout's own background and text; "70" and "90"
			// look the same; any other or empty code leaves the badge as the layout defines it.
			if(!StringUtils.isEmpty(cstatus) && cstatus.equals("40")){
				status.setVisibility(View.VISIBLE);
			}else if(!StringUtils.isEmpty(cstatus) && cstatus.equals("70")){
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.status_bg2);
				statusText.setText("已撤销");
			}else if(!StringUtils.isEmpty(cstatus) && cstatus.equals("80")){
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.status1_bg);
				statusText.setText("已变更");
			}else if(!StringUtils.isEmpty(cstatus) && cstatus.equals("90")){
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.status_bg2);
				statusText.setText("已撤销");
			}
			// The image loads after a 1000 ms delay, is cached in memory and on disk, and the
			// large corner radius rounds the avatar.
			if (this.head != null && this.head.getCavatar() != null) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.resetViewBeforeLoading(false)
						.delayBeforeLoading(1000)
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.bitmapConfig(Bitmap.Config.ARGB_8888)
						.displayer(new RoundedBitmapDisplayer(500))
						.build();
				ImageLoader.getInstance().displayImage("http://images.example/" + this.head.getCavatar(), cavatar,options);
			}
			if (this.head != null && this.head.getName() != null) {
				name.setText(this.head.getName());
			}
			if (this.head != null && this.head.getDay() != null) {
				// Shortens the weekday prefix in the day text.
				nowDay.setText(this.head.getDay().replace("星期", "周"));
			}
			if (this.head != null && this.head.getWeather() != null) {
				weather.setText(this.head.getWeather().getWeather());
			}
			if (this.head != null && this.head.getDate() != null) {
				// Characters 5 to 9 of a yyyy-MM-dd string are the month and day; a date shorter
				// than 10 characters throws StringIndexOutOfBoundsException.
				nowDate.setText(this.head.getDate().substring(5,10));
			}
			// The first day's cdate gives the year (characters 0 to 3) and the month-day; with no
			// days the whole route-date block is hidden.
			if(routeLst != null && routeLst.size()>0){
				timeYear.setText(routeLst.get(0).getCdate().substring(0,4));
				timeDate.setText(routeLst.get(0).getCdate().substring(5,10));
			}else{
				headOfRoute.setVisibility(View.GONE);
			}
			
			if (this.head != null && this.head.getWeather() != null) {
				tempnature.setText(this.head.getWeather().getTemperature());
			}
			// The district is read from UserUtil twice: once to test it, once to show it.
			if(!StringUtils.isEmpty(UserUtil.getLocationDistrict(activity))){
				currentCity.setText(UserUtil.getLocationDistrict(activity));
			}
			if (this.head != null) {
				flowerNum.setText(this.head.getFlower() + "朵");
			}
			 route.setText("线路：" + routeName);
			 // Tapping the route name opens TeamInfoActivity with the status code as the "status"
			 // extra.
			 route.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(activity,TeamInfoActivity.class);
					intent.putExtra("status", cstatus);
					activity.startActivity(intent);
				}
			});
		}else{
			view = mInflater.inflate(R.layout.item_route, null);
			 final LinearLayout itemTwo = (LinearLayout) view.findViewById(R.id.itemTwo);
			//第一行控件
			final TextView scanAll = (TextView) view.findViewById(R.id.scan_all);
			ImageView itemRouteMore=(ImageView)view.findViewById(R.id.item_route_more);
			LinearLayout layout=(LinearLayout)view.findViewById(R.id.route_content);
			TextView date=(TextView)view.findViewById(R.id.route_date);
			final TextView country=(TextView)view.findViewById(R.id.route_country);
			final TextView describe=(TextView)view.findViewById(R.id.route_describe);
			//第二行控件
			final TextView scanAll1 = (TextView) view.findViewById(R.id.scan_all1);
			ImageView itemRouteMore1=(ImageView)view.findViewById(R.id.item_route_more1);
			LinearLayout layout1=(LinearLayout)view.findViewById(R.id.route_content1);
			TextView date1=(TextView)view.findViewById(R.id.route_date1);
			final TextView country1=(TextView)view.findViewById(R.id.route_country1);
			final TextView describe1=(TextView)view.findViewById(R.id.route_describe1);
			// 赋值
			date.setText(routeLst.get(position - 1).getCdate().substring(5));
			date1.setText(routeLst.get(position - 1).getCdate().substring(5));
			// Built as "city(nation)" from the first segment. get(0) assumes each day has at least
			// one dayroute entry. The value is final so the click listener below can store it.
			final String countryStr=routeLst.get(position - 1).getDayroute().get(0).getCarrivecity()+"("+routeLst.get(position - 1).getDayroute().get(0).getCarrivenation()+")";
			Log.v(TAG, "countryStr  "+position+"  "+countryStr);
			country.setText(countryStr);
			describe.setText(routeLst.get(position - 1).getDayroute().get(0).getCtrip());
			// The line count is only known after layout, so it is read just before the first
			// drawing, and the listener then leaves the observer. Returning true lets the frame draw.
			ViewTreeObserver vto = describe.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					describe.getViewTreeObserver().removeOnPreDrawListener(this);
					//得到TextView的行数
					int linenum = describe.getLineCount();
					//判断是否行数超过2
					if(linenum>2){
						scanAll.setVisibility(View.VISIBLE);
						describe.setLines(2);
					}
					return true;
				}
			});
			//查看更多控件点击事件
			itemRouteMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores this segment's location first, then clears the supplier fields so the
					// dialog writes empty supplier values.
					UserUtil.setAddbilllocation(activity, countryStr);
					usupplierid="";
					suppliertype="";
					suppliername="";
					showpop(0,0);
				}
			});
			
			//查看全部控件事件
			scanAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Row numbers start at 1, so position + 1 is at least 2 and showpop takes its
					// full-text branch; row 1 gives showpop(2, 0), which reads routeLst.get(0).
					showpop(position+1,0);
				}
			});
			//当天有第二段行程时显示第二行
			if (routeLst.get(position - 1).getDayroute().size() > 1) {
				itemTwo.setVisibility(View.VISIBLE);
				final String countryStr1=routeLst.get(position - 1).getDayroute().get(1).getCarrivecity()+"("+routeLst.get(position - 1).getDayroute().get(1).getCarrivenation()+")";
				Log.v(TAG, "countryStr  "+position+"  "+countryStr);
				country1.setText(countryStr1);
				describe1.setText(routeLst.get(position - 1).getDayroute().get(1).getCtrip());
				ViewTreeObserver vto1 = describe1.getViewTreeObserver();
				vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						describe1.getViewTreeObserver().removeOnPreDrawListener(this);
						//得到TextView的行数
						int linenum = describe1.getLineCount();
						//判断是否行数超过2
						if(linenum>2){
							scanAll1.setVisibility(View.VISIBLE);
							describe1.setLines(2);
						}
						return true;
					}
				});
				//查看更多控件点击事件
				itemRouteMore1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same as the first line, but with the second segment's location.
						UserUtil.setAddbilllocation(activity, countryStr1);
						usupplierid="";
						suppliertype="";
						suppliername="";
						showpop(0,0);
					}
				});
				scanAll1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Index 1 tells showpop to show the second segment's full trip text.
						showpop(position+1,1);
					}
				});
			}
		}
		return view;
	}

	/**
	 * Holds only the most recent dialog; each showpop call replaces it, so dismissPopDialog closes
	 * that one alone.
	 */
	Dialog popDialog;

	/**
	 * position 0 opens the action dialog and ignores index; any other value is the row number plus
	 * one, so position - 2 is the routeLst index and index picks the dayroute entry.
	 */
	private void showpop(int position,int index) {
		if(position == 0){
			// Bill type 1 and the supplier values are written to UserUtil as soon as the dialog
			// opens, before any button is chosen.
			UserUtil.setAddbilltype(activity, 1);
			UserUtil.setusupplierid(activity,usupplierid);
			UserUtil.setsuppliername(activity,suppliername);
			UserUtil.setsuppliertype(activity,suppliertype);
			View view = LayoutInflater.from(activity).inflate(
					R.layout.main_choose_dialog, null);
			 popDialog = new Dialog(activity, 
					R.style.transparentFrameWindowStyle);
			 popDialog.setContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			Window window = popDialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// A y offset equal to the display height pushes the dialog to the bottom edge, and the
			// width fills the screen.
			wl.y = activity.getWindowManager().getDefaultDisplay()
					.getHeight();
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			Button openjizhang = (Button) view
					.findViewById(R.id.openjizhang);
			Button opendianping = (Button) view
					.findViewById(R.id.opendianping);
			Button openzuji = (Button) view.findViewById(R.id.openzuji);
			Button cancel = (Button) view.findViewById(R.id.cancel);

			// 点击弹窗关闭
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismissPopDialog();
				}
			});

			// 记账
			openjizhang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(activity,
							KeepAccountActivity.class);
					activity.startActivity(intent);
					// Closed after startActivity, so the dialog is gone when the user returns to
					// this screen.
					dismissPopDialog();

				}
			});
			// 点评
			opendianping.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(activity,
							ReViewTourListActivity.class);
					activity.startActivity(intent);
					dismissPopDialog();
				}
			});
			// 足迹
			openzuji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(activity,
							FootPrintListActivity.class);
					intent.putExtra("isunderwayRoute", isunderwayRoute);
					activity.startActivity(intent);
					dismissPopDialog();
				}
			});
			// 取消按钮
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismissPopDialog();
				}
			});

			// Applies the edited x, y, width and height to the window before show; a plain
			// attribute edit on its own does not reach the window.
			popDialog.onWindowAttributesChanged(wl);
			// A touch outside the dialog also cancels it, alongside the explicit dismiss paths.
			popDialog.setCanceledOnTouchOutside(true);
			popDialog.show();
		}else{
			View view = LayoutInflater.from(activity).inflate(R.layout.pop_all_content, null);
			popDialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
			popDialog.setContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			Window window = popDialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			TextView contentAll = (TextView) view.findViewById(R.id.popText);
			// Example: the second segment of row 3 arrives as showpop(4, 1) and reads
			// routeLst.get(2).getDayroute().get(1).
			contentAll.setText(routeLst.get(position-2).getDayroute().get(index).getCtrip());
			// 点击弹窗关闭
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismissPopDialog();
				}
			});
			popDialog.onWindowAttributesChanged(wl);
			popDialog.setCanceledOnTouchOutside(true);
			popDialog.show();
		}

	}

	private void dismissPopDialog() {
		// Guards against a call before any dialog has been created, when the field is still null.
		if (popDialog != null) {
			popDialog.dismiss();
		}
	}

}
