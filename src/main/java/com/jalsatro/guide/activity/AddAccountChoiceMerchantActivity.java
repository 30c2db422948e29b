/*
 * Lets the user pick a supplier from a paged server list and returns the choice to the calling
 * activity. initdata requests one page using currentpage and pagesize. A page 0 reply replaces
 * allAccountMerchant and puts an empty placeholder row first, while later pages append to it.
 * searchAccountMerchant is the list the Adapter shows: a full copy after every load, or the result
 * of a local filter after a search tap. Tapping a row sets result code 100 with ctype, uuid and
 * cname extras and finishes.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.AccountMerchant;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.utils.BaseUtils;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.XListViewUtil;
import com.jalsatro.guide.utils.Xutils;
import com.jalsatro.guide.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加账户选择搜索
 * 
 */
public class AddAccountChoiceMerchantActivity extends BaseActivity {

	protected static final String TAG = "AddAccountChoiceMerchantActivity";
	ImageView back;
	XListView addaccountchoicemerchant_listview;
	EditText nearstationfilter_scan;
	TextView nearstationfilter_search;
	/**
	 * Every row loaded so far across pages, headed by the placeholder entry; the search button
	 * filters this list locally.
	 */
	List<AccountMerchant> allAccountMerchant = new ArrayList<AccountMerchant>();
	/**
	 * Rows the adapter displays; it is only ever rebuilt from allAccountMerchant, never filled
	 * straight from a reply.
	 */
	List<AccountMerchant> searchAccountMerchant = new ArrayList<AccountMerchant>();
	Adapter adapter = new Adapter();
	/**
	 * Zero-based page index sent with each request; onRefresh resets it to 0 and onLoadMore
	 * increments it before calling initdata.
	 */
	int currentpage = 0;
	/**
	 * A reply with exactly this many rows enables pull-up loading, and fewer rows disable it.
	 */
	int pagesize = 20;
	String cname = "";
	boolean issearch = false;
	/**
	 * Set true when the cookie-refresh callback re-runs initdata; reset on each successful
	 * response.
	 */
	boolean isFromCookiesOvertime = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addaccountchoicemerchant);
		initview();
	}

	@Override
	public void initdata() {
		// Network is checked first, so no request is sent while offline; the user only gets a
		// toast.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			ToastUtils.showToast(this, "请检查您的网络");
		} else {
			showLoading2("正在加载");
			RequestParams params = new RequestParams();
			String url = "http://www.guideapi.example/app/supplierList";
			params.addBodyParameter("currentpage", "" + currentpage);
			params.addBodyParameter("pagesize", "" + pagesize);
			if (issearch) {
				params.addBodyParameter("cname", cname);
			}
			Xutils.loadData(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					isFromCookiesOvertime = false;
					dismissProgressDialog();
					String returnstr = responseInfo.result;
					Log.v(TAG, "onSuccess  " + returnstr);
					if (TextUtils.isEmpty(returnstr)) {
						ToastUtils.showToast(AddAccountChoiceMerchantActivity.this, "加载失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							String result = json.getString("result");
							if (result.equalsIgnoreCase("success")) {//成功
								isFromCookiesOvertime = false;
								dismissProgressDialog();
								JSONArray supplierlist = json.getJSONArray("supplierlist");
								// Page 0 means a first load or a pull refresh: the list is cleared
								// and the placeholder with empty ctype and uuid goes first, so
								// choosing it returns empty strings.
								if (currentpage == 0) {
									//清空列表
									allAccountMerchant.removeAll(allAccountMerchant);
									//添加 无
									AccountMerchant merchantwu = new AccountMerchant("","","无");
									allAccountMerchant.add(merchantwu);
								}
								
								List<AccountMerchant> tempAccountMerchant = new ArrayList<AccountMerchant>();
								// Each supplier needs ctype, uuid and cname. A missing key throws
								// JSONException before addAll, so the whole page is dropped and
								// the load-failed toast is shown.
								for (int i = 0; i < supplierlist.length(); i++) {//添加 服务器数据
									JSONObject obj = supplierlist.getJSONObject(i);
									String ctype = obj.getString("ctype");
									String uuid = obj.getString("uuid");
									String cname = obj.getString("cname");
									AccountMerchant merchant = new AccountMerchant(ctype, uuid, cname);
									tempAccountMerchant.add(merchant);
								}
								allAccountMerchant.addAll(tempAccountMerchant);
								// Example: with pagesize 20, a page of 20 rows allows another
								// pull-up, while a page of 7 disables it as the last page.
								if (tempAccountMerchant.size() == pagesize) {//还有数据
									addaccountchoicemerchant_listview.setPullLoadEnable(true);
								} else {
									addaccountchoicemerchant_listview.setPullLoadEnable(false);
								}
								//刷新listview
								searchAccountMerchant.removeAll(searchAccountMerchant);
								// Copies every loaded row into the displayed list, so any earlier
								// search filter is dropped after each load.
								for (int i = 0; i < allAccountMerchant.size(); i++) {
									searchAccountMerchant.add(allAccountMerchant.get(i));
								}
								adapter.notifyDataSetChanged();
								
								// Ends the XListView refresh or load indicator; the failure paths
								// below call it as well.
								XListViewUtil.endload(addaccountchoicemerchant_listview);
							} else {
								String err = json.getString("error");
								ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
								// doCookiesRefresh gets the error code, a success callback that
								// re-runs initdata with the same currentpage, and a failure
								// callback that shows a toast and ends loading.
								doCookiesRefresh(error.getCode(), new Xutils.CookiesRequestCallback() {
									@Override
									public void success() {
										isFromCookiesOvertime = true;
										initdata();
									}
								}, new Xutils.RequestFail() {
									@Override
									public void fail() {
										ToastUtils.showToast(AddAccountChoiceMerchantActivity.this, "提交失败");
										XListViewUtil.endload(addaccountchoicemerchant_listview);
									}
								});
							}
						} catch (JSONException e) {
							ToastUtils.showToast(AddAccountChoiceMerchantActivity.this, "加载失败");
							XListViewUtil.endload(addaccountchoicemerchant_listview);
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(HttpException exception, String message) {
					dismissProgressDialog();
					ToastUtils.showToast(AddAccountChoiceMerchantActivity.this, "加载失败");
					XListViewUtil.endload(addaccountchoicemerchant_listview);

				}
			});
		}

	}

	@Override
	public void findviewbyid() {
		back = (ImageView) findViewById(R.id.back);
		addaccountchoicemerchant_listview = (XListView) findViewById(R.id.addaccountchoicemerchant_listview);
		nearstationfilter_scan = (EditText) findViewById(R.id.nearstationfilter_scan);
		nearstationfilter_search = (TextView) findViewById(R.id.nearstationfilter_search);
		// Pull-up loading starts off and is turned on only once a full page arrives; pull-down
		// refresh stays on.
		addaccountchoicemerchant_listview.setAdapter(adapter);
		addaccountchoicemerchant_listview.setPullLoadEnable(false);
		addaccountchoicemerchant_listview.setPullRefreshEnable(true);
		addaccountchoicemerchant_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() { //下拉刷新
				currentpage = 0;
				initdata();
			}

			@Override
			public void onLoadMore() { //上拉加载
				// currentpage advances before the request, so initdata sends the next page index
				// and the reply is appended after the existing rows.
				currentpage++;
				initdata();
			}
		});

	}

	@Override
	public void initLisener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddAccountChoiceMerchantActivity.this.finish();
			}
		});
		nearstationfilter_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search only filters rows already loaded, without a server call, using a
				// case-sensitive contains: "Tour" matches "City Tour" but not "city tour". Empty
				// text restores the full list.
				cname = nearstationfilter_scan.getText().toString().trim();
				if (!TextUtils.isEmpty(cname)) {
					searchAccountMerchant.removeAll(searchAccountMerchant);
					for (int i = 0; i < allAccountMerchant.size(); i++) {//查找匹配
						if (allAccountMerchant.get(i).getCname().contains(cname)) {
							searchAccountMerchant.add(allAccountMerchant.get(i));
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					searchAccountMerchant.removeAll(searchAccountMerchant);
					for (int i = 0; i < allAccountMerchant.size(); i++) {
						searchAccountMerchant.add(allAccountMerchant.get(i));
					}
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchAccountMerchant.size();
		}

		@Override
		public Object getItem(int position) {
			return searchAccountMerchant.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is passed; a recycled view reuses the
			// ViewHolder kept in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(AddAccountChoiceMerchantActivity.this).inflate(R.layout.item_accountmerchant, null);
				holder.item_accountmerchant_name = (TextView) convertView.findViewById(R.id.item_accountmerchant_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AccountMerchant merchant = searchAccountMerchant.get(position);
			holder.item_accountmerchant_name.setText(merchant.getCname());
			// The listener is reset on every bind so a recycled row returns the merchant now at
			// its position, not the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					data.putExtra("ctype", merchant.getCtype());
					data.putExtra("uuid", merchant.getUuid());
					data.putExtra("cname", merchant.getCname());
					// Result code is 100 rather than RESULT_OK, so the caller has to test for 100
					// before reading the ctype, uuid and cname extras.
					setResult(100, data);
					finish();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView item_accountmerchant_name;
		}
	}

}
