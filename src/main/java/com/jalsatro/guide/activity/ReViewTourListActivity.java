/*
 * Shows the review list for the team id kept in shared preferences under "uteamid": initdata
 * fetches it with a GET request, parses each entry of the "suppliercomment" array into a
 * ReviewTourBean and refills allReviewTourBean, which the inner Adapter reads for every row.
 * Pull-to-refresh and a successful return from AddReViewTourActivity both re-run initdata. When
 * the server answers with an error object, its code goes to doCookiesRefresh, whose success
 * callback runs initdata again. Each row shows supplier name, a star rating, text, time and up to
 * nine pictures in three rows of three, and tapping a picture opens ImagePagerActivity at that
 * picture.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.ReviewTourBean;
import com.jalsatro.guide.utils.BaseUtils;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.XListViewUtil;
import com.jalsatro.guide.utils.Xutils;
import com.jalsatro.guide.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReViewTourListActivity extends BaseActivity{
	
	String TAG="ReViewTourListActivity";
	ImageView back;
	TextView act_reviewtourlist_addreview;
	
	RelativeLayout act_reviewtourlist_nodata;
	XListView act_reviewtourlist_listview;
	/**
	 * Created with the activity so findviewbyid can attach it to the list; it holds no data of its
	 * own and reads allReviewTourBean on every call.
	 */
	Adapter adapter=new Adapter();
	/**
	 * Shared between the network callback and the adapter: initdata clears and refills it, then
	 * calls notifyDataSetChanged, so any other change must also be followed by that call before
	 * the list is redrawn.
	 */
	List<ReviewTourBean> allReviewTourBean=new ArrayList<>();
	/**
	 * Set true just before initdata is re-run after a cookie refresh, and reset to false once an
	 * answer arrives.
	 */
	boolean isFromCookiesOvertime=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reviewtourlist);
		initview();
		
	}
	@Override
	public void onResume() {
		// Page start and end use the same label so the Baidu statistics pair them into one visit
		// to this page.
		StatService.onPageStart(mContext, "点评列表");
		super.onResume();
	}
	@Override
	public void onPause() {
		StatService.onPageEnd(mContext, "点评列表");
		super.onPause();
	}
	@Override
	public void onClick(View v) {
		
		
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.act_reviewtourlist_addreview:
			Intent intent=new Intent();
			intent.setClass(this, AddReViewTourActivity.class);
			// The same constant is the request code here and the result code onActivityResult
			// expects back.
			startActivityForResult(intent,AddReViewSuccess);
			break;
			

		default:
			break;
		}
		// Runs after the switch, so BaseActivity still sees every click, including back and add.
		super.onClick(v);
	}
	
	public static int AddReViewSuccess=100;//添加点评返回成功

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must equal 100: a cancelled or otherwise ended add screen leaves the list as
		// it is.
		if (requestCode==AddReViewSuccess&&resultCode==AddReViewSuccess) {
			initdata();//刷新列表
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void initdata() {
		// Without a network the method toasts and returns before the loading dialog is shown, so
		// there is no dialog to dismiss on this path.
		if (!BaseUtils.isNetWork(getApplicationContext())){
			ToastUtils.showToast(this, "请检查您的网络");
			return;
		}
		showLoading2("正在加载");
		// A missing team id falls back to "", which still sends the request with an empty teamid
		// parameter.
		String teamid = SharedPreferenceUtil.getInstance(this).getStringValue(
				"uteamid", "");
		// The params stay empty; the team id travels only in the URL query string.
		RequestParams params = new RequestParams();
		String url ="http://guide-api.example/app/supplierCommentList?teamid="+teamid;
		Log.v(TAG, "url  "+url);
		Log.v(TAG, "teamid  "+teamid);
		Xutils.loadData(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Every answer, a retry's after a cookie refresh too, closes the loading dialog.
						isFromCookiesOvertime = false;
						dismissProgressDialog();
						String returnstr=arg0.result;
						Log.v(TAG, "onSuccess  "+returnstr);
						// An empty body counts as a failure: the toast shows and the list's pull
						// state is ended, but the rows already shown stay as they were.
						if (TextUtils.isEmpty(returnstr)) {
							ToastUtils.showToast(ReViewTourListActivity.this, "加载失败");
							XListViewUtil.endload(act_reviewtourlist_listview);
							
						} else {
							try {
								// A missing "result" or "suppliercomment" key throws
								// JSONException, which the catch below turns into the same failure
								// toast.
								JSONObject json = new JSONObject(returnstr);
								String result = json.getString("result");
								// Compared ignoring case, so "SUCCESS" also counts.
								if (result.equalsIgnoreCase("success")) {// 成功
									isFromCookiesOvertime=false;
									dismissProgressDialog();
									
									JSONArray suppliercomment = json.getJSONArray("suppliercomment");
									// An empty array swaps in the no-data view and returns before
									// allReviewTourBean is cleared, so the old entries stay in
									// memory but are hidden along with the list.
									if (suppliercomment.length() == 0) {
										act_reviewtourlist_nodata.setVisibility(View.VISIBLE);//暂无数据
										act_reviewtourlist_listview.setVisibility(View.GONE);
										XListViewUtil.endload(act_reviewtourlist_listview);
										
										return;
									} else {
										act_reviewtourlist_nodata.setVisibility(View.GONE);
										act_reviewtourlist_listview.setVisibility(View.VISIBLE);
									}
									// Clearing before the loop makes every refresh replace the
									// list rather than append to it.
									allReviewTourBean.clear();
									for (int i = 0; i < suppliercomment.length(); i++) {
										
										JSONObject jsonobj = suppliercomment.getJSONObject(i);
										String uteamid = jsonobj.getString("uteamid");
										String usupplierid = "";
										// The check looks at the object's serialized text: for
										// {"usupplierid":null} the field stays "" instead of being
										// read by getString. A field that is absent rather than
										// null still goes to getString, which throws
										// JSONException.
										if (!jsonobj.toString().contains("usupplierid\":null")) {
											usupplierid = jsonobj.getString("usupplierid");
										}
										String suppliertype = "";
										if (!jsonobj.toString().contains("suppliertype\":null")) {
											suppliertype = jsonobj.getString("suppliertype");
										}
										String suppliername = "";
										if (!jsonobj.toString().contains("suppliername\":null")) {
											suppliername = jsonobj.getString("suppliername");
										}
										// Kept as text here; getView later parses it as a float
										// for the rating bar. Like uteamid, commentcontent and
										// createtime, it is read without a null check, so the key
										// must be present.
										String commentscore = jsonobj.getString("commentscore");
										String commentcontent = jsonobj.getString("commentcontent");
										String commentimage  = "";
										if (!jsonobj.toString().contains("commentimage\":null")) {
											commentimage = jsonobj.getString("commentimage");
										}
										String createtime = jsonobj.getString("createtime");
										ReviewTourBean bean=new ReviewTourBean(uteamid, usupplierid, suppliertype, suppliername, commentscore, commentcontent, commentimage, createtime);
										allReviewTourBean.add(bean);
									}
									adapter.notifyDataSetChanged();
									
									XListViewUtil.endload(act_reviewtourlist_listview);
									return;
								} else {//返回结果失败
									// On failure the server's "error" value is parsed with
									// fastjson into ErrorInfo, and only its code is passed on.
									String err = json.getString("error");
									ErrorInfo error = JSON.parseObject(err,ErrorInfo.class);
									// doCookiesRefresh decides from the code what happens next;
									// its success callback re-runs initdata, which shows the
									// loading dialog again, and its fail callback only toasts and
									// ends the pull state.
									doCookiesRefresh(error.getCode(), new Xutils.CookiesRequestCallback() {
										
										@Override
										public void success() {
											isFromCookiesOvertime=true;
											initdata();
										}
									}, new Xutils.RequestFail() {
										
										@Override
										public void fail() {
											ToastUtils.showToast(ReViewTourListActivity.this, "加载失败");
											XListViewUtil.endload(act_reviewtourlist_listview);
											
										}
									});
									
									
									return;
								}

							} catch (JSONException e) {
								ToastUtils.showToast(ReViewTourListActivity.this, "加载失败");
								XListViewUtil.endload(act_reviewtourlist_listview);
								e.printStackTrace();
								return;
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A transport failure hides the list behind the no-data view, whereas the
						// parse failures above leave the current rows visible.
						dismissProgressDialog();
						ToastUtils.showToast(ReViewTourListActivity.this, "加载失败");
						XListViewUtil.endload(act_reviewtourlist_listview);
						act_reviewtourlist_nodata.setVisibility(View.VISIBLE);//暂无数据
						act_reviewtourlist_listview.setVisibility(View.GONE);
					}
				});

	}

	@Override
	public void findviewbyid() {
		back = (ImageView) findViewById(R.id.back);
		act_reviewtourlist_addreview=(TextView) findViewById(R.id.act_reviewtourlist_addreview);
		
		act_reviewtourlist_nodata = (RelativeLayout) findViewById(R.id.act_reviewtourlist_nodata);
		act_reviewtourlist_listview = (XListView) findViewById(R.id.act_reviewtourlist_listview);
		// Only pull-to-refresh is on: every review arrives in one response, so there is no next
		// page for onLoadMore to fetch.
		act_reviewtourlist_listview.setPullLoadEnable(false);
		act_reviewtourlist_listview.setPullRefreshEnable(true);
		act_reviewtourlist_listview.setAdapter(adapter);
		act_reviewtourlist_listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A pull re-runs the whole load, which replaces the list on success.
				initdata();
			}

			@Override
			public void onLoadMore() {
				
			}
		});
	}

	@Override
	public void initLisener() {
		back.setOnClickListener(this);
		act_reviewtourlist_addreview.setOnClickListener(this);
	}
	
	/**
	 * 跳转到查看大图页面
	 *
	 * @param urls
	 * @param position
	 */
	private void toShowImages(String[] urls,int position) {
		// The extras carry every URL of the review and the tapped index, so the pager can start on
		// that picture with the others alongside.
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * Rows map one-to-one, in order, to allReviewTourBean entries; getItemId returns 0 for all of
	 * them.
	 */
	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allReviewTourBean.size();
		}

		@Override
		public Object getItem(int position) {
			return allReviewTourBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView( int position,View convertView,  ViewGroup parent) {
			ViewHolder holder;

			// New rows inflate item_review and cache their views in a ViewHolder stored as the
			// tag; recycled rows reuse the cached views through getTag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ReViewTourListActivity.this).inflate(R.layout.item_review, null);
				
				holder.item_review_title=(TextView) convertView.findViewById(R.id.item_review_title);
				holder.item_review_rb=(RatingBar) convertView.findViewById(R.id.item_review_rb);
				holder.item_review_content=(TextView) convertView.findViewById(R.id.item_review_content);
				
				holder.item_review_pic1=(ImageView) convertView.findViewById(R.id.item_review_pic1);
				holder.item_review_pic2=(ImageView) convertView.findViewById(R.id.item_review_pic2);
				holder.item_review_pic3=(ImageView) convertView.findViewById(R.id.item_review_pic3);
				holder.item_review_pic4=(ImageView) convertView.findViewById(R.id.item_review_pic4);
				holder.item_review_pic5=(ImageView) convertView.findViewById(R.id.item_review_pic5);
				holder.item_review_pic6=(ImageView) convertView.findViewById(R.id.item_review_pic6);
				holder.item_review_pic7=(ImageView) convertView.findViewById(R.id.item_review_pic7);
				holder.item_review_pic8=(ImageView) convertView.findViewById(R.id.item_review_pic8);
				holder.item_review_pic9=(ImageView) convertView.findViewById(R.id.item_review_pic9);
				holder.item_review_time=(TextView) convertView.findViewById(R.id.item_review_time);
				holder.item_review_pic_layout1=(LinearLayout) convertView.findViewById(R.id.item_review_pic_layout1);
				holder.item_review_pic_layout2=(LinearLayout) convertView.findViewById(R.id.item_review_pic_layout2);
				holder.item_review_pic_layout3=(LinearLayout) convertView.findViewById(R.id.item_review_pic_layout3);
				
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			ReviewTourBean bean=allReviewTourBean.get(position);
			holder.item_review_title.setText(bean.getSuppliername());
			String Commentscore = bean.getCommentscore();
			// commentscore must parse as a float; "4.5" gives four and a half stars.
			holder.item_review_rb.setRating(Float.parseFloat(Commentscore));
			holder.item_review_content.setText(bean.getCommentcontent());
			holder.item_review_time.setText(bean.getCreatetime());
			
			// Rows are recycled, so every picture row and picture is hidden and its bitmap cleared
			// first; otherwise a review with fewer pictures would still show the previous row's
			// images.
			holder.item_review_pic_layout1.setVisibility(View.GONE);
			holder.item_review_pic_layout2.setVisibility(View.GONE);
			holder.item_review_pic_layout3.setVisibility(View.GONE);
			holder.item_review_pic1.setVisibility(View.GONE);
			holder.item_review_pic2.setVisibility(View.GONE);
			holder.item_review_pic3.setVisibility(View.GONE);
			holder.item_review_pic4.setVisibility(View.GONE);
			holder.item_review_pic5.setVisibility(View.GONE);
			holder.item_review_pic6.setVisibility(View.GONE);
			holder.item_review_pic7.setVisibility(View.GONE);
			holder.item_review_pic8.setVisibility(View.GONE);
			holder.item_review_pic9.setVisibility(View.GONE);
			holder.item_review_pic1.setImageBitmap(null);
			holder.item_review_pic2.setImageBitmap(null);
			holder.item_review_pic3.setImageBitmap(null);
			holder.item_review_pic4.setImageBitmap(null);
			holder.item_review_pic5.setImageBitmap(null);
			holder.item_review_pic6.setImageBitmap(null);
			holder.item_review_pic7.setImageBitmap(null);
			holder.item_review_pic8.setImageBitmap(null);
			holder.item_review_pic9.setImageBitmap(null);
			// A null or empty commentimage, including the "" set for a JSON null, leaves all
			// pictures hidden.
			String images=bean.getCommentimage();
			if (!TextUtils.isEmpty(images)) {
				// 图片路径以"@@"分隔
				String[] imagesz=images.split("@@");
				final List<String> imagepath=new ArrayList<>();
				
				for (int i = 0; i < imagesz.length; i++) {
					if (imagesz[i].length()>0) {
						imagepath.add(imagesz[i]);
					}
					
				}
				// urls holds every path with the image host prefix, even past nine, while only the
				// first nine get a view.
				final String[] urls=new String[imagepath.size()];
				for (int i = 0; i < imagepath.size(); i++) {
					urls[i]="http://images.example/"+imagepath.get(i);
				}
				// Pictures fill three rows of three: one to three paths show only row one, four to
				// six add row two, and seven or more add row three. With five paths, row one shows
				// pictures 1 to 3, row two shows 4 and 5, and picture 6 stays hidden.
				if (imagepath.size()>0) {
					holder.item_review_pic_layout1.setVisibility(View.VISIBLE);
					holder.item_review_pic1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://images.example/"+imagepath.get(0),holder.item_review_pic1);
					// Each listener captures the final urls array, so a tap opens the pager with
					// this review's full list at the matching index.
					holder.item_review_pic1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							toShowImages(urls, 0);
						}
					});
					if (imagepath.size()>1) {
						holder.item_review_pic2.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage("http://images.example/"+imagepath.get(1),holder.item_review_pic2);
						holder.item_review_pic2.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								toShowImages(urls,1);
							}
						});
					}
					if (imagepath.size()>2) {
						holder.item_review_pic3.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage("http://images.example/"+imagepath.get(2),holder.item_review_pic3);
						holder.item_review_pic3.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								toShowImages(urls,2);
							}
						});
					}
					
				}
				// This check sits outside the block above, but more than three paths implies more
				// than zero, so row two only appears together with row one.
				if (imagepath.size()>3) {
					holder.item_review_pic_layout2.setVisibility(View.VISIBLE);
					holder.item_review_pic4.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://images.example/"+imagepath.get(3),holder.item_review_pic4);
					holder.item_review_pic4.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							toShowImages(urls,3);
						}
					});
					if (imagepath.size()>4) {
						holder.item_review_pic5.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage("http://images.example/"+imagepath.get(4),holder.item_review_pic5);
						holder.item_review_pic5.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								toShowImages(urls,4);
							}
						});
					}
					if (imagepath.size()>5) {
						holder.item_review_pic6.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage("http://images.example/"+imagepath.get(5),holder.item_review_pic6);
						holder.item_review_pic6.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								toShowImages(urls,5);
							}
						});
					}
				}
				// Row three follows the same pattern for paths seven to nine; any tenth path or
				// later is reachable only by paging in the viewer.
				if (imagepath.size()>6) {
					holder.item_review_pic_layout3.setVisibility(View.VISIBLE);
					holder.item_review_pic7.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://images.example/"+imagepath.get(6),holder.item_review_pic7);
					holder.item_review_pic7.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							toShowImages(urls,6);
						}
					});
					if (imagepath.size()>7) {
						holder.item_review_pic8.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage("http://images.example/"+imagepath.get(7),holder.item_review_pic8);
						holder.item_review_pic8.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								toShowImages(urls,7);
							}
						});
					}
					if (imagepath.size()>8) {
						holder.item_review_pic9.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage("http://images.example/"+imagepath.get(8),holder.item_review_pic9);
						holder.item_review_pic9.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								toShowImages(urls,8);
							}
						});
					}

				}
				
				
			}
			
			
			return convertView;
		}

		/**
		 * One instance per inflated row, kept in the row's tag; the three LinearLayouts are made
		 * visible together with pictures 1 to 3, 4 to 6 and 7 to 9 respectively.
		 */
		class ViewHolder {
			TextView item_review_title;
			RatingBar item_review_rb;
			TextView item_review_content;
			ImageView item_review_pic1;
			ImageView item_review_pic2;
			ImageView item_review_pic3;
			ImageView item_review_pic4;
			ImageView item_review_pic5;
			ImageView item_review_pic6;
			ImageView item_review_pic7;
			ImageView item_review_pic8;
			ImageView item_review_pic9;
			TextView item_review_time;
			LinearLayout item_review_pic_layout1;
			LinearLayout item_review_pic_layout2;
			LinearLayout item_review_pic_layout3;

		}

		
	}

}
