/*
 * Builds the rows of an adapter view from a list of RouteInfo days: row 0 is a header filled from
 * HeadInfo, the status code, the route name and the first day's date, and each later row shows one
 * RouteInfo. A day row can show two day routes (index 0 and index 1 of getDayroute()). Each day
 * route can show up to five sceneries and the first breakfast, lunch, dinner and hotel entry.
 * Tapping a name opens a detail activity with that item passed as a Serializable extra. Tapping a
 * "more" icon first writes the item into the shared selection fields, and then showpop(0) copies
 * those fields into UserUtil and opens a dialog whose buttons start further activities.
 */
package com.jalsatro.guide.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalsatro.guide.activity.ScenseDetailActivity;
import com.jalsatro.guide.activity.SupplierDetailActivity;
import com.jalsatro.guide.activity.TeamInfoChinaActivity;
import com.jalsatro.guide.entity.HeadInfo;
import com.jalsatro.guide.entity.RouteInfo;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.UserUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.List;

public class RouteInChinaAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself, not a copy. Row i (i ≥ 1) reads routeLst.get(i - 1), and the
	 * header reads entry 0 for its route date.
	 */
	private List<RouteInfo> routeLst;
	protected LayoutInflater mInflater;
	private Activity activity;
	/**
	 * Supplies the header's avatar, date, weekday, weather, temperature, guide name and flower
	 * count. Most reads are guarded against null, but the flower count line is not.
	 */
	private HeadInfo head;
	/**
	 * Holds the dialog most recently built by showpop. Each call to showpop replaces it, and
	 * dismissPopDialog closes whatever it holds at that moment.
	 */
	Dialog popDialog;
	
	/**
	 * The header compares this against "40", "70", "80" and "90" to style its status badge. The
	 * route label's click handler passes it on unchanged as the "status" extra.
	 */
	private String cstatus;
	/**
	 * Shown in the header after the 线路： prefix. It is not read anywhere else in this class.
	 */
	private String routeName;
	String TAG = "RouteInChinaAdapter";
	/**
	 * These five fields are selection state shared between the "more" click handlers and showpop.
	 * A handler overwrites all five and then calls showpop(0), which copies them into UserUtil, so
	 * they always describe the last item tapped.
	 */
	private String addAccountlocationName = "";
	/**
	 * Set to 2 for a scenery item, 1 for a breakfast, lunch or dinner item, and 3 for a hotel item
	 * by the handlers in getView. It starts at 0 until a handler runs.
	 */
	private int addAccountType=0;
	private String usupplierid = "";
	private String suppliertype = "";
	private String suppliername = "";
	/**
	 * Only used to pass the isunderwayRoute extra on to FootPrintListActivity when that button in
	 * the dialog is pressed.
	 */
	boolean isunderwayRoute = false;
	
	/**
	 * Stores every argument as given and validates nothing. A null list gives zero rows, and a
	 * null head is tolerated by most header lines but not all of them.
	 */
	public RouteInChinaAdapter(Activity activity, List<RouteInfo> Lst, HeadInfo head, String routeName, String cstatus, boolean isunderwayRoute) {
		super();
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
		this.routeLst = Lst;
		this.head = head;
		
		this.isunderwayRoute = isunderwayRoute;
		this.cstatus = cstatus;
		this.routeName = routeName;
	}
	
	@Override
	public int getCount() {
		// Adds one row for the header: 3 routes give 4 rows. A null list gives 0 rows, so in that
		// case the header is not shown either.
		return routeLst != null ? routeLst.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Row positions are shifted by one against list indexes because of the header, e.g.
		// position 3 maps to routeLst entry 2; position 0 is the header.
		return routeLst!= null && position > 0 ? routeLst.get(position - 1) : head;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (position == 0) {
			view = mInflater.inflate(R.layout.head_view, null);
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
			
			// Any empty or other status leaves the badge as the layout defines it. "40" only makes
			// the badge visible, with the layout's own background and text. "70" and "90" both
			// show 已撤销 on status_bg2, and "80" shows 已变更 on status1_bg.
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
			
			if (head != null && head.getCavatar() != null) {
				// The image loads after a 1000 ms delay, is cached in memory and on disc, and is
				// downsampled by powers of two. It is drawn with a 500 px corner radius, which
				// fully rounds any bitmap side up to 1000 px.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(false)
					.delayBeforeLoading(1000)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.displayer(new RoundedBitmapDisplayer(500))
					.build();
				ImageLoader.getInstance().displayImage("http://images.example/" + head.getCavatar(), cavatar, options);
			}
			if (head != null && head.getDate() != null) {
				// Needs a date string of at least 10 characters, or substring throws. Characters 5
				// to 9 are shown, so a yyyy-MM-dd… value displays as MM-dd.
				nowDate.setText(head.getDate().substring(5, 10));
			}
			
			if (head != null && head.getDay() != null) {
				// Shortens the weekday prefix, so 星期一 becomes 周一. A string without 星期 is shown
				// unchanged.
				nowDay.setText(head.getDay().replace("星期", "周"));
			}
			
			if (head != null && head.getWeather() != null) {
				// Weather text and temperature further down both come from head.getWeather(), and
				// each is guarded on its own.
				weather.setText(head.getWeather().getWeather());
			}
			
			if (head != null && head.getName() != null) {
				name.setText(head.getName());
			}
			// The header reads the first route's date when there is one. The date is expected as
			// yyyy-MM-dd...: substring(0, 4) gives yyyy and substring(5, 10) gives MM-dd.
			if (routeLst.size() > 0) {
				timeYear.setText(routeLst.get(0).getCdate().substring(0, 4));
				timeDate.setText(routeLst.get(0).getCdate().substring(5, 10));
			}
			
			if (head != null && head.getWeather() != null) {
				tempnature.setText(head.getWeather().getTemperature());
			}
			// The city text is replaced only when UserUtil returns a non-empty district. Otherwise
			// whatever the layout shows stays in place.
			if(!StringUtils.isEmpty(UserUtil.getLocationDistrict(activity))){
				currentCity.setText(UserUtil.getLocationDistrict(activity));
			}
			// head must be non-null here, since this line dereferences it without a guard. The
			// count is shown with the 朵 suffix appended.
			flowerNum.setText(head.getFlower()+"朵");
			route.setText("线路：" + this.routeName);
			// Opens TeamInfoChinaActivity. The only data it carries is cstatus under the "status"
			// key.
			route.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, TeamInfoChinaActivity.class);
					intent.putExtra("status", cstatus);
					activity.startActivity(intent);
				}
			});
		} else {
			// The row has two parallel sections: the plain-named views show day route 0, and the
			// "Other"-suffixed views show day route 1 inside the other container.
			view = mInflater.inflate(R.layout.item_route_in_china, null);
			LinearLayout scen = (LinearLayout)view.findViewById(R.id.scen);
			LinearLayout scen1 = (LinearLayout)view.findViewById(R.id.scen1);
			LinearLayout scen2 = (LinearLayout)view.findViewById(R.id.scen2);
			LinearLayout scen3 = (LinearLayout)view.findViewById(R.id.scen3);
			LinearLayout scen4 = (LinearLayout)view.findViewById(R.id.scen4);
			LinearLayout breakfast = (LinearLayout)view.findViewById(R.id.breakfastPart);
			LinearLayout lunch = (LinearLayout)view.findViewById(R.id.lunchPart);
			LinearLayout dinner = (LinearLayout)view.findViewById(R.id.dinnerPart);
			LinearLayout hotel = (LinearLayout)view.findViewById(R.id.hotelPart);
			TextView rTime = (TextView)view.findViewById(R.id.rTime);
			TextView rCity = (TextView)view.findViewById(R.id.rCity);
			TextView rSee = (TextView)view.findViewById(R.id.rSee);
			TextView rSee1 = (TextView)view.findViewById(R.id.rSee1);
			TextView rSee2 = (TextView)view.findViewById(R.id.rSee2);
			TextView rSee3 = (TextView)view.findViewById(R.id.rSee3);
			TextView rSee4 = (TextView)view.findViewById(R.id.rSee4);
			ImageView scenseMore = (ImageView)view.findViewById(R.id.more1);
			ImageView scenseMore1 = (ImageView)view.findViewById(R.id.more11);
			ImageView scenseMore2 = (ImageView)view.findViewById(R.id.more12);
			ImageView scenseMore3 = (ImageView)view.findViewById(R.id.more13);
			ImageView scenseMore4 = (ImageView)view.findViewById(R.id.more14);
			ImageView bfMore = (ImageView)view.findViewById(R.id.more2);
			ImageView lunchMore = (ImageView)view.findViewById(R.id.more3);
			ImageView dinnerMore = (ImageView)view.findViewById(R.id.more4);
			ImageView hotelMore = (ImageView)view.findViewById(R.id.more5);
			TextView rDinner = (TextView)view.findViewById(R.id.rDinner);
			TextView rBreakfast = (TextView)view.findViewById(R.id.rBreakfast);
			TextView rLunch = (TextView)view.findViewById(R.id.rLunch);
			TextView rHotel = (TextView)view.findViewById(R.id.rHotel);
			
			LinearLayout other = (LinearLayout)view.findViewById(R.id.other);
			LinearLayout scenOther = (LinearLayout)view.findViewById(R.id.otherscen);
			LinearLayout scen1Other = (LinearLayout)view.findViewById(R.id.otherscen1);
			LinearLayout scen2Other = (LinearLayout)view.findViewById(R.id.otherscen2);
			LinearLayout scen3Other = (LinearLayout)view.findViewById(R.id.otherscen3);
			LinearLayout scen4Other = (LinearLayout)view.findViewById(R.id.otherscen4);
			LinearLayout breakfastOther = (LinearLayout)view.findViewById(R.id.otherbreakfastPart);
			LinearLayout lunchOther = (LinearLayout)view.findViewById(R.id.otherlunchPart);
			LinearLayout dinnerOther = (LinearLayout)view.findViewById(R.id.otherdinnerPart);
			LinearLayout hotelOther = (LinearLayout)view.findViewById(R.id.otherhotelPart);
			TextView rTimeOther = (TextView)view.findViewById(R.id.otherrTime);
			TextView rCityOther = (TextView)view.findViewById(R.id.otherrCity);
			TextView rSeeOther = (TextView)view.findViewById(R.id.otherrSee);
			TextView rSee1Other = (TextView)view.findViewById(R.id.otherrSee1);
			TextView rSee2Other = (TextView)view.findViewById(R.id.otherrSee2);
			TextView rSee3Other = (TextView)view.findViewById(R.id.otherrSee3);
			TextView rSee4Other = (TextView)view.findViewById(R.id.otherrSee4);
			ImageView scenseMoreOther = (ImageView)view.findViewById(R.id.othermore1);
			ImageView scenseMore1Other = (ImageView)view.findViewById(R.id.othermore11);
			ImageView scenseMore2Other = (ImageView)view.findViewById(R.id.othermore12);
			ImageView scenseMore3Other = (ImageView)view.findViewById(R.id.othermore13);
			ImageView scenseMore4Other = (ImageView)view.findViewById(R.id.othermore14);
			ImageView bfMoreOther = (ImageView)view.findViewById(R.id.othermore2);
			ImageView lunchMoreOther = (ImageView)view.findViewById(R.id.othermore3);
			ImageView dinnerMoreOther = (ImageView)view.findViewById(R.id.othermore4);
			ImageView hotelMoreOther = (ImageView)view.findViewById(R.id.othermore5);
			TextView rDinnerOther = (TextView)view.findViewById(R.id.otherrDinner);
			TextView rBreakfastOther = (TextView)view.findViewById(R.id.otherrBreakfast);
			TextView rLunchOther = (TextView)view.findViewById(R.id.otherrLunch);
			TextView rHotelOther = (TextView)view.findViewById(R.id.otherrHotel);
			
			// Drops the first five characters, so a yyyy-MM-dd date shows as MM-dd, along with
			// anything that follows it. The date must not be null and must have at least 5
			// characters.
			rTime.setText(routeLst.get(position - 1).getCdate().substring(5));
			
			// The section for day route 0 is filled only when the list has at least one entry.
			// Without one, the row shows just the date.
			if (routeLst.get(position - 1).getDayroute() != null && routeLst.get(position - 1).getDayroute().size() > 0) {
				rCity.setText(routeLst.get(position - 1).getDayroute().get(0).getCarrivecity());
				
				if (routeLst.get(position - 1).getDayroute().get(0).getCscenery() != null && routeLst.get(position - 1).getDayroute().get(0).getCscenery().size() > 0) {
					
					// Only indexes 0 to 4 match a slot, so a day route with more than five
					// sceneries shows the first five and ignores the rest.
					for (int i = 0; i < routeLst.get(position - 1).getDayroute().get(0).getCscenery().size(); i++) {
						if (i == 0) {
							scen.setVisibility(View.VISIBLE);
							rSee.setText("游览:" + routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(0).getCname());
							// Each listener captures only the final position and looks the item up
							// in routeLst again at tap time. A change to the list after the row
							// was drawn therefore changes which object is sent.
							rSee.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity, ScenseDetailActivity.class);
									intent.putExtra("type", "scenery");
									// The scenery is handed over as a Serializable under the
									// "activity" key, with type "scenery". The cast throws at tap
									// time if the entity is not Serializable.
									intent.putExtra("activity", 
											(Serializable)routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(0));
									activity.startActivity(intent);
								}
							});
						}
						if (i == 1) {
							scen1.setVisibility(View.VISIBLE);
							rSee1.setText("游览:" + routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(1).getCname());
							rSee1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity, ScenseDetailActivity.class);
									intent.putExtra("type", "scenery");
									intent.putExtra("activity", 
											(Serializable)routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(1));
									activity.startActivity(intent);
								}
							});
							// Wires the "more" icons for slots 1 to 4 inside the loop. The icon
							// for slot 0 is wired further down, together with the meal and hotel
							// icons.
							scenseMore1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {		
									addAccountType = 2;
									addAccountlocationName = routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(1).getCname();
									usupplierid = routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(1).getUuid();
							    	suppliertype = "";
							    	suppliername = routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(1).getCname();
									showpop(0);
								}
							});
						}
						if (i == 2) {
							scen2.setVisibility(View.VISIBLE);
							rSee2.setText("游览:" + routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(2).getCname());
							rSee2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity, ScenseDetailActivity.class);
									intent.putExtra("type", "scenery");
									intent.putExtra("activity", 
											(Serializable)routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(2));
									activity.startActivity(intent);
								}
							});
							scenseMore2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									addAccountType = 2;
									addAccountlocationName = routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(2).getCname();
									usupplierid = routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(2).getUuid();
							    	suppliertype = "";
							    	suppliername = routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(2).getCname();
									showpop(0);
								}
							});
						}
						if (i == 3) {
							scen3.setVisibility(View.VISIBLE);
							rSee3.setText("游览:" + routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(3).getCname());
							rSee3.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity, ScenseDetailActivity.class);
									intent.putExtra("type", "scenery");
									intent.putExtra("activity", 
											(Serializable)routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(3));
									activity.startActivity(intent);
								}
							});
							scenseMore3.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									addAccountType = 2;
									addAccountlocationName = routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(3).getCname();
									usupplierid = routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(3).getUuid();
							    	suppliertype = "";
							    	suppliername = routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(3).getCname();
									showpop(0);
								}
							});
						}
						if (i == 4) {
							scen4.setVisibility(View.VISIBLE);
							rSee4.setText("游览:" + routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(4).getCname());
							rSee4.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity, ScenseDetailActivity.class);
									intent.putExtra("type", "scenery");
									intent.putExtra("activity", 
											(Serializable)routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(4));
									activity.startActivity(intent);
								}
							});
							scenseMore4.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									addAccountType = 2;
									addAccountlocationName = routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(4).getCname();
									usupplierid = routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(4).getUuid();
							    	suppliertype = "";
							    	suppliername = routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(4).getCname();
									showpop(0);
								}
							});
						}
					}
				} 
				
				// Each of the breakfast, lunch, dinner and hotel parts shows only the first entry
				// of its list, and stays hidden when the list is null or empty.
				if (routeLst.get(position - 1).getDayroute().get(0).getCbreakfast() != null && routeLst.get(position - 1).getDayroute().get(0).getCbreakfast().size() > 0) {
					breakfast.setVisibility(View.VISIBLE);
					rBreakfast.setText("早餐:" + routeLst.get(position - 1).getDayroute().get(0).getCbreakfast().get(0).getCname());
					rBreakfast.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Meals open SupplierDetailActivity with type "restaurant". The hotel
							// further down uses the same activity with type "hotel".
							Intent intent = new Intent(activity, SupplierDetailActivity.class);
							intent.putExtra("type", "restaurant");
							intent.putExtra("activity", 
									(Serializable)routeLst.get(position - 1).getDayroute().get(0).getCbreakfast().get(0));
							activity.startActivity(intent);
						}
					});
				}
				if (routeLst.get(position - 1).getDayroute().get(0).getClunch() != null && routeLst.get(position - 1).getDayroute().get(0).getClunch().size() > 0) {
					lunch.setVisibility(View.VISIBLE);
					rLunch.setText("午餐:" + routeLst.get(position - 1).getDayroute().get(0).getClunch().get(0).getCname());
					rLunch.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, SupplierDetailActivity.class);
							intent.putExtra("type", "restaurant");
							intent.putExtra("activity", 
									(Serializable)routeLst.get(position - 1).getDayroute().get(0).getClunch().get(0));
							activity.startActivity(intent);
						}
					});
				}
				if (routeLst.get(position - 1).getDayroute().get(0).getCdinner() != null && routeLst.get(position - 1).getDayroute().get(0).getCdinner().size() > 0) {
					dinner.setVisibility(View.VISIBLE);
					rDinner.setText("晚餐:" + routeLst.get(position - 1).getDayroute().get(0).getCdinner().get(0).getCname());
					rDinner.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, SupplierDetailActivity.class);
							intent.putExtra("type", "restaurant");
							intent.putExtra("activity", 
									(Serializable)routeLst.get(position - 1).getDayroute().get(0).getCdinner().get(0));
							activity.startActivity(intent);
						}
					});
				}
				if (routeLst.get(position - 1).getDayroute().get(0).getChotel() != null && routeLst.get(position - 1).getDayroute().get(0).getChotel().size() > 0) {
					hotel.setVisibility(View.VISIBLE);
					rHotel.setText("入住:" + routeLst.get(position - 1).getDayroute().get(0).getChotel().get(0).getCname());
					rHotel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, SupplierDetailActivity.class);
							intent.putExtra("type", "hotel");
							intent.putExtra("activity", 
									(Serializable)routeLst.get(position - 1).getDayroute().get(0).getChotel().get(0));
							activity.startActivity(intent);
						}
					});
				}
				
				// This handler is registered whenever day route 0 exists, whatever its scenery
				// list holds. It reads scenery index 0 only when tapped.
				scenseMore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						addAccountType =2;
						addAccountlocationName = routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(0).getCname();
						usupplierid = routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(0).getUuid();
				    	suppliertype = "";
				    	suppliername = routeLst.get(position - 1).getDayroute().get(0).getCscenery().get(0).getCname();
						showpop(0);
					}
				});
				// Breakfast, lunch and dinner all use bill type 1, so after the call UserUtil can
				// only tell them apart by the stored name and uuid.
				bfMore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addAccountType = 1;
						addAccountlocationName = routeLst.get(position - 1).getDayroute().get(0).getCbreakfast().get(0).getCname();
						usupplierid = routeLst.get(position - 1).getDayroute().get(0).getCbreakfast().get(0).getUuid();
				    	suppliertype = "";
				    	suppliername = routeLst.get(position - 1).getDayroute().get(0).getCbreakfast().get(0).getCname();
						showpop(0);
					}
				});
				lunchMore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addAccountType = 1;
						addAccountlocationName = routeLst.get(position - 1).getDayroute().get(0).getClunch().get(0).getCname();
						usupplierid = routeLst.get(position - 1).getDayroute().get(0).getClunch().get(0).getUuid();
				    	suppliertype = "";
				    	suppliername = routeLst.get(position - 1).getDayroute().get(0).getClunch().get(0).getCname();
						showpop(0);
					}
				});
				dinnerMore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addAccountType = 1;
						addAccountlocationName = routeLst.get(position - 1).getDayroute().get(0).getCdinner().get(0).getCname();
						usupplierid = routeLst.get(position - 1).getDayroute().get(0).getCdinner().get(0).getUuid();
				    	suppliertype = "";
				    	suppliername = routeLst.get(position - 1).getDayroute().get(0).getCdinner().get(0).getCname();
						showpop(0);
					}
				});
				// The hotel is the only item that sets bill type 3.
				hotelMore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addAccountType = 3;
						addAccountlocationName = routeLst.get(position - 1).getDayroute().get(0).getChotel().get(0).getCname();
						usupplierid = routeLst.get(position - 1).getDayroute().get(0).getChotel().get(0).getUuid();
				    	suppliertype = "";
				    	suppliername = routeLst.get(position - 1).getDayroute().get(0).getChotel().get(0).getCname();
						showpop(0);
					}
				});
			}
			
			// A second day route fills the parallel "Other" section. Any entries from index 2
			// onward are never shown.
			if (routeLst.get(position - 1).getDayroute() != null && routeLst.get(position - 1).getDayroute().size() > 1) {
				other.setVisibility(View.VISIBLE);
				rCityOther.setText(routeLst.get(position - 1).getDayroute().get(1).getCarrivecity());
				if (routeLst.get(position - 1).getDayroute().get(1).getCscenery() != null && routeLst.get(position - 1).getDayroute().get(1).getCscenery().size() > 0) {
					// Same five-slot rule as day route 0: sceneries past index 4 are ignored.
					for (int i = 0; i < routeLst.get(position - 1).getDayroute().get(1).getCscenery().size(); i++) {
						if (i == 0) {
							scenOther.setVisibility(View.VISIBLE);
							rSeeOther.setText("游览:" + routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(0).getCname());
							rSeeOther.setOnClickListener(new View.OnClickListener() {
	
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity, ScenseDetailActivity.class);
									intent.putExtra("type", "scenery");
									intent.putExtra("activity", 
											(Serializable)routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(0));
									activity.startActivity(intent);
								}
							});
						}
						if (i == 1) {
							scen1Other.setVisibility(View.VISIBLE);
							rSee1Other.setText("游览:" + routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(1).getCname());
							rSee1Other.setOnClickListener(new View.OnClickListener() {
	
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity, ScenseDetailActivity.class);
									intent.putExtra("type", "scenery");
									intent.putExtra("activity", 
											(Serializable)routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(1));
									activity.startActivity(intent);
								}
							});
							// The handlers for the "Other" section's "more" icons write the same
							// shared fields as those for day route 0. The dialog cannot tell which
							// section the tap came from.
							scenseMore1Other.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									addAccountType=2;
									addAccountlocationName = routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(1).getCname();
									usupplierid = routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(1).getUuid();
							    	suppliertype = "";
							    	suppliername = routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(1).getCname();
									showpop(0);
								}
							});
						}
						if (i == 2) {
							scen2Other.setVisibility(View.VISIBLE);
							rSee2Other.setText("游览:" + routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(2).getCname());
							rSee2Other.setOnClickListener(new View.OnClickListener() {
	
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity, ScenseDetailActivity.class);
									intent.putExtra("type", "scenery");
									intent.putExtra("activity", 
											(Serializable)routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(2));
									activity.startActivity(intent);
								}
							});
							scenseMore2Other.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									addAccountType=2;
									addAccountlocationName = routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(2).getCname();
									usupplierid = routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(2).getUuid();
							    	suppliertype = "";
							    	suppliername = routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(2).getCname();
									showpop(0);
								}
							});
						}
						if (i == 3) {
							scen3Other.setVisibility(View.VISIBLE);
							rSee3Other.setText("游览:" + routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(3).getCname());
							rSee3Other.setOnClickListener(new View.OnClickListener() {
	
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity, ScenseDetailActivity.class);
									intent.putExtra("type", "scenery");
									intent.putExtra("activity", 
											(Serializable)routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(3));
									activity.startActivity(intent);
								}
							});
							scenseMore3Other.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									addAccountType=2;
									addAccountlocationName = routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(3).getCname();
									usupplierid = routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(3).getUuid();
							    	suppliertype = "";
							    	suppliername = routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(3).getCname();
									showpop(0);
								}
							});
						}
						if (i == 4) {
							scen4Other.setVisibility(View.VISIBLE);
							rSee4Other.setText("游览:" + routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(4).getCname());
							rSee4Other.setOnClickListener(new View.OnClickListener() {
	
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity, ScenseDetailActivity.class);
									intent.putExtra("type", "scenery");
									intent.putExtra("activity", 
											(Serializable)routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(4));
									activity.startActivity(intent);
								}
							});
							scenseMore4Other.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									addAccountType=2;
									addAccountlocationName=routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(4).getCname();
									usupplierid = routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(4).getUuid();
							    	suppliertype = "";
							    	suppliername = routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(4).getCname();
									showpop(0);
								}
							});
						}
					}
				}
				// As in the first section, only the first breakfast, lunch, dinner and hotel entry
				// of day route 1 is shown.
				if (routeLst.get(position - 1).getDayroute().get(1).getCbreakfast() != null && routeLst.get(position - 1).getDayroute().get(1).getCbreakfast().size() > 0) {
					breakfastOther.setVisibility(View.VISIBLE);
					rBreakfastOther.setText("早餐:" + routeLst.get(position - 1).getDayroute().get(1).getCbreakfast().get(0).getCname());
					rBreakfastOther.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, SupplierDetailActivity.class);
							intent.putExtra("type", "restaurant");
							intent.putExtra("activity", 
									(Serializable)routeLst.get(position - 1).getDayroute().get(1).getCbreakfast().get(0));
							activity.startActivity(intent);
						}
					});
				}
				if (routeLst.get(position - 1).getDayroute().get(1).getClunch() != null && routeLst.get(position - 1).getDayroute().get(1).getClunch().size() > 0) {
					lunchOther.setVisibility(View.VISIBLE);
					rLunchOther.setText("午餐:" + routeLst.get(position - 1).getDayroute().get(1).getClunch().get(0).getCname());
					rLunchOther.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, SupplierDetailActivity.class);
							intent.putExtra("type", "restaurant");
							intent.putExtra("activity", 
									(Serializable)routeLst.get(position - 1).getDayroute().get(1).getClunch().get(0));
							activity.startActivity(intent);
						}
					});
				}
				if (routeLst.get(position - 1).getDayroute().get(1).getCdinner() != null && routeLst.get(position - 1).getDayroute().get(1).getCdinner().size() > 0) {
					dinnerOther.setVisibility(View.VISIBLE);
					rDinnerOther.setText("晚餐:" + routeLst.get(position - 1).getDayroute().get(1).getCdinner().get(0).getCname());
					rDinnerOther.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, SupplierDetailActivity.class);
							intent.putExtra("type", "restaurant");
							intent.putExtra("activity", 
									(Serializable)routeLst.get(position - 1).getDayroute().get(1).getCdinner().get(0));
							activity.startActivity(intent);
						}
					});
				}
				if (routeLst.get(position - 1).getDayroute().get(1).getChotel() != null && routeLst.get(position - 1).getDayroute().get(1).getChotel().size() > 0) {
					hotelOther.setVisibility(View.VISIBLE);
					rHotelOther.setText("入住:" + routeLst.get(position - 1).getDayroute().get(1).getChotel().get(0).getCname());
					rHotelOther.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, SupplierDetailActivity.class);
							intent.putExtra("type", "hotel");
							intent.putExtra("activity", 
									(Serializable)routeLst.get(position - 1).getDayroute().get(1).getChotel().get(0));
							activity.startActivity(intent);
						}
					});
				}
				
				// The slot 0 "more" icon for day route 1 is wired outside the loop, as for day
				// route 0.
				scenseMoreOther.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addAccountType = 2;
						addAccountlocationName = routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(0).getCname();
						usupplierid = routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(0).getUuid();
				    	suppliertype = "";
				    	suppliername = routeLst.get(position - 1).getDayroute().get(1).getCscenery().get(0).getCname();
						showpop(0);
					}
				});
				bfMoreOther.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addAccountType = 1;
						addAccountlocationName = routeLst.get(position - 1).getDayroute().get(1).getCbreakfast().get(0).getCname();
						usupplierid = routeLst.get(position - 1).getDayroute().get(1).getCbreakfast().get(0).getUuid();
				    	suppliertype = "";
				    	suppliername = routeLst.get(position - 1).getDayroute().get(1).getCbreakfast().get(0).getCname();
						showpop(0);
					}
				});
				lunchMoreOther.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addAccountType = 1;
						addAccountlocationName = routeLst.get(position - 1).getDayroute().get(1).getClunch().get(0).getCname();
						usupplierid = routeLst.get(position - 1).getDayroute().get(1).getClunch().get(0).getUuid();
				    	suppliertype = "";
				    	suppliername = routeLst.get(position - 1).getDayroute().get(1).getClunch().get(0).getCname();
						showpop(0);
					}
				});
				dinnerMoreOther.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addAccountType = 1;
						addAccountlocationName = routeLst.get(position - 1).getDayroute().get(1).getCdinner().get(0).getCname();
						usupplierid = routeLst.get(position - 1).getDayroute().get(1).getCdinner().get(0).getUuid();
				    	suppliertype = "";
				    	suppliername = routeLst.get(position - 1).getDayroute().get(1).getCdinner().get(0).getCname();
						showpop(0);
					}
				});
				hotelMoreOther.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Day route 1's hotel also uses bill type 3.
						addAccountType = 3;
						addAccountlocationName = routeLst.get(position - 1).getDayroute().get(1).getChotel().get(0).getCname();
						usupplierid = routeLst.get(position - 1).getDayroute().get(1).getChotel().get(0).getUuid();
				    	suppliertype = "";
				    	suppliername = routeLst.get(position - 1).getDayroute().get(1).getChotel().get(0).getCname();
						showpop(0);
					}
				});
			}
		}
		return view;
	}
	/**
	 * Every call in this class passes 0. That branch first stores the current selection fields
	 * through UserUtil, then builds a full-width dialog from main_choose_dialog with the
	 * transparentFrameWindowStyle theme.
	 */
	private void showpop(int type) {

		if (type == 0) {
			// These setters must run before the dialog's buttons are used. The intents those
			// buttons send carry no item extras, so the UserUtil calls are the only place this
			// class hands the selected item on.
			UserUtil.setAddbilltype(activity, addAccountType);
			UserUtil.setAddbilllocation(activity, addAccountlocationName);
			UserUtil.setusupplierid(activity, usupplierid);
			UserUtil.setsuppliername(activity, suppliername);
			UserUtil.setsuppliertype(activity, suppliertype);
			View view = LayoutInflater.from(activity).inflate(R.layout.main_choose_dialog, null);

			// Replaces any earlier dialog reference without dismissing it. From then on,
			// dismissPopDialog can only reach this new one.
			popDialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
			popDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			Window window = popDialog.getWindow();

			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// x = 0 and y = the display height are written into the window attributes, along with
			// match-parent width and wrap-content height. None of this takes effect until
			// onWindowAttributesChanged(wl) below.
			wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			Button openjizhang = (Button) view.findViewById(R.id.openjizhang);
			Button opendianping = (Button) view.findViewById(R.id.opendianping);
			Button openzuji = (Button) view.findViewById(R.id.openzuji);
			
			Button cancel = (Button) view.findViewById(R.id.cancel);

			// A tap on the dialog's root view outside the buttons closes it as well.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPopDialog();
				}
			});
			// Each of the three action buttons starts its activity first and then dismisses the
			// dialog.
			openjizhang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, KeepAccountActivity.class);
					activity.startActivity(intent);
					dismissPopDialog();
				}
			});
			opendianping.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, ReViewTourListActivity.class);
					activity.startActivity(intent);
					dismissPopDialog();
				}
			});	
			openzuji.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, FootPrintListActivity.class);
					// The only action button that adds an extra: the adapter's isunderwayRoute
					// flag.
					intent.putExtra("isunderwayRoute",isunderwayRoute);
					activity.startActivity(intent);
					dismissPopDialog();
				}
			});
			
			// Cancel only dismisses. The selection already written to UserUtil stays stored.
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPopDialog();
				}
			});
			// Applies the prepared attributes before show(), so the dialog appears with the full
			// width and the offset set above.
			popDialog.onWindowAttributesChanged(wl);
			popDialog.setCanceledOnTouchOutside(true);// 点击外面消失
			popDialog.show();// 显示
		} else {
			// 设置布局
			View view = LayoutInflater.from(activity).inflate(R.layout.pop_all_content, null);

			popDialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
			popDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					activity.getWindowManager().getDefaultDisplay().getHeight() / 2));
			Window window = popDialog.getWindow();

			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			popDialog.onWindowAttributesChanged(wl);
			popDialog.setCanceledOnTouchOutside(true);// 点击外面消失
			popDialog.show();// 显示
		}
	}
	/**
	 * The null check covers calls made before showpop has created any dialog.
	 */
	private void dismissPopDialog() {
		if (popDialog != null) {
			popDialog.dismiss();
		}
	}
}
