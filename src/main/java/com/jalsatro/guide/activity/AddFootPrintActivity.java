/*
 * Lists places near the device's last known position and lets the user record one of them as a
 * check-in for their team. On start it broadcasts a location request; when the location-success
 * broadcast comes back, the receiver runs an asynchronous POI search within 10 km and fills
 * allFootPrintBean, then copies it into searchFootPrintBean, the list the adapter shows. The
 * search button refilters that copy by title. Tapping a row keeps the chosen place in
 * footPrintBean and, once confirmed, addfootprint posts it; success closes the screen through the
 * handler with a result code, while a server error code goes through a cookie refresh that reruns
 * addfootprint.
 */
package com.jalsatro.guide.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.common.Constant;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.FootPrintBean;
import com.jalsatro.guide.utils.BaseUtils;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.UserUtil;
import com.jalsatro.guide.utils.Xutils;
import com.jalsatro.guide.view.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加足迹
 */
public class AddFootPrintActivity extends BaseActivity {
    protected static final String TAG = "AddAccountChoiceMerchantActivity";
    XListView addaccountchoicemerchant_listview;
    ImageView back;
    /**
     * The place picked in the list; addfootprint takes no argument and reads this field, so a
     * retry after a cookie refresh posts the same place again.
     */
    private FootPrintBean footPrintBean;
    EditText nearstationfilter_scan;
    TextView nearstationfilter_search;
    /**
     * Raw POI results of the last accepted search, kept until the next one replaces them.
     */
    ArrayList<PoiItem> poiItems;
    private PoiSearch poiSearch;
    /**
     * The query last sent; search callbacks are compared against it so that a result belonging to
     * an older query is ignored.
     */
    private PoiSearch.Query query;
    /**
     * Every place from the latest location search; the adapter never reads this list directly.
     */
    List<FootPrintBean> allFootPrintBean = new ArrayList<FootPrintBean>();
    /**
     * What the list shows: either a full copy of allFootPrintBean or the subset whose titles
     * matched the search box.
     */
    List<FootPrintBean> searchFootPrintBean = new ArrayList<FootPrintBean>();
    GetLocationSuccessBroadcast getLocationSuccessBroadcast = new GetLocationSuccessBroadcast();
    Adapter adapter = new Adapter();
    /**
     * Set to true just before addfootprint is rerun after a cookie refresh and cleared again when
     * a reply arrives.
     */
    boolean isFromCookiesOvertime = false;

    /**
     * Receives the location-success broadcast and starts a nearby place search from the
     * coordinates and city that UserUtil has stored.
     */
    class GetLocationSuccessBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "locating" dialog opened in initdata closes here, before the search starts; the
            // search itself runs without a dialog.
            dismissProgressDialog();
            UserUtil.getLocationLatitude(AddFootPrintActivity.this);
            UserUtil.getLocationLongitude(AddFootPrintActivity.this);
            // Double.parseDouble needs a numeric string, so the stored latitude and longitude must
            // be plain decimal text.
            double Latitude = Double.parseDouble(UserUtil
                    .getLocationLatitude(AddFootPrintActivity.this));
            double Longitude = Double.parseDouble(UserUtil
                    .getLocationLongitude(AddFootPrintActivity.this));
            String city = UserUtil.getLocationCity(AddFootPrintActivity.this);
            // An empty keyword and an empty type within the stored city, so the search matches any
            // kind of place and is narrowed only by the circular bound set below.
            query = new PoiSearch.Query("", "", city);
            // Only the first page of up to 100 places is fetched; no later page is requested, and
            // pull-to-load is turned off on the list.
            query.setPageSize(100);
            query.setPageNum(0);
            query.setLimitDiscount(false);
            query.setLimitGroupbuy(false);
            poiSearch = new PoiSearch(AddFootPrintActivity.this, query);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int rCode) {
                    if (result != null && result.getQuery() != null) {
                        // A new broadcast builds a new query, so a late answer to an earlier
                        // search fails this check and is dropped without a toast.
                        if (result.getQuery().equals(query)) {
                            PoiResult poiResult = result;
                            poiItems = poiResult.getPois();
                            List<SuggestionCity> suggestionCities = poiResult
                                    .getSearchSuggestionCitys();
                            // Three outcomes: places found refill both lists; an empty result,
                            // with or without city suggestions, only shows the same toast; the
                            // suggestions themselves are not used.
                            if (poiItems != null && poiItems.size() > 0) {
                                allFootPrintBean.clear();
                                for (int i = 0; i < poiItems.size(); i++) {
                                    PoiItem item = poiItems.get(i);
                                    // Distance, title, address snippet and coordinates are copied
                                    // into a FootPrintBean, and each row and the later check-in
                                    // are built from these values alone.
                                    int distance = item.getDistance();
                                    String title = item.getTitle();
                                    String Snippet = item.getSnippet();
                                    LatLonPoint point = item.getLatLonPoint();
                                    double latitude = point.getLatitude();
                                    double longitude = point.getLongitude();
                                    FootPrintBean bean = new FootPrintBean(
                                            distance, title, Snippet, latitude,
                                            longitude);
                                    allFootPrintBean.add(bean);
                                    Log.v(TAG, "distance  " + distance);
                                    Log.v(TAG, "title  " + title);
                                    Log.v(TAG, "Snippet  " + Snippet);
                                    Log.v(TAG, "point  " + point);
                                    Log.v(TAG, "----------------  ");
                                }
                                dismissProgressDialog();
                                // The same list object is emptied and refilled with every found
                                // place, which drops any title filter typed before this search.
                                searchFootPrintBean.removeAll(searchFootPrintBean);
                                for (int i = 0; i < allFootPrintBean.size(); i++) {
                                    searchFootPrintBean.add(allFootPrintBean.get(i));
                                }
                                adapter.notifyDataSetChanged();
                            } else if (suggestionCities != null
                                    && suggestionCities.size() > 0) {
                                dismissProgressDialog();
                                ToastUtils.showToast(AddFootPrintActivity.this,
                                        "无结果");
                            } else {
                                dismissProgressDialog();
                                ToastUtils.showToast(AddFootPrintActivity.this,
                                        "无结果");
                            }
                        }
                    } else {
                        dismissProgressDialog();
                        ToastUtils.showToast(AddFootPrintActivity.this, "无结果");
                    }
                }
            });
            LatLonPoint lp = new LatLonPoint(Latitude, Longitude);
            // The search is limited to a circle of radius 10000 m around the stored position.
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 10000, true));
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the layout and views are set up and unregistered in
        // onDestroy, so it is active for the whole life of the activity.
        registerReceiver(getLocationSuccessBroadcast, new IntentFilter(
                Constant.GetLocationSuccess));
        setContentView(R.layout.act_addfootprint);
        initview();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(getLocationSuccessBroadcast);
        super.onDestroy();
    }

    @Override
    public void initdata() {
        // Opens the loading dialog and asks for a location fix by broadcast; the dialog is closed
        // by GetLocationSuccessBroadcast when the answer arrives.
        showLoading2("正在定位");
        Intent intent = new Intent();
        intent.setAction(Constant.GetLocation);
        sendBroadcast(intent);
    }

    @Override
    public void findviewbyid() {
        back = (ImageView) findViewById(R.id.back);
        addaccountchoicemerchant_listview = (XListView) findViewById(R.id.addaccountchoicemerchant_listview);
        nearstationfilter_scan = (EditText) findViewById(R.id.nearstationfilter_scan);
        nearstationfilter_search = (TextView) findViewById(R.id.nearstationfilter_search);
        // Both pull-to-refresh and pull-to-load are disabled, so the list changes only through the
        // location search or the search button.
        addaccountchoicemerchant_listview.setAdapter(adapter);
        addaccountchoicemerchant_listview.setPullLoadEnable(false);
        addaccountchoicemerchant_listview.setPullRefreshEnable(false);
    }

    @Override
    public void initLisener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFootPrintActivity.this.finish();
            }
        });
        nearstationfilter_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The match is a case-sensitive substring test on the title: with "Museum" typed,
                // "City Museum" and "Museum Cafe" both stay, while "museum" keeps neither.
                String srarchvalue = nearstationfilter_scan.getText().toString().trim();
                if (!TextUtils.isEmpty(srarchvalue)) {
                    searchFootPrintBean.removeAll(searchFootPrintBean);
                    for (int i = 0; i < allFootPrintBean.size(); i++) {
                        if (allFootPrintBean.get(i).getTitle().contains(srarchvalue)) {
                            searchFootPrintBean.add(allFootPrintBean.get(i));
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    searchFootPrintBean.removeAll(searchFootPrintBean);
                    for (int i = 0; i < allFootPrintBean.size(); i++) {
                        searchFootPrintBean.add(allFootPrintBean.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Binds rows to searchFootPrintBean by position, so the count and items always follow the
     * currently filtered list.
     */
    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return searchFootPrintBean.size();
        }

        @Override
        public Object getItem(int position) {
            return searchFootPrintBean.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Views handed back for reuse keep their ViewHolder in the tag, so findViewById runs
            // only when a row is first inflated.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(AddFootPrintActivity.this).inflate(
                        R.layout.item_addfootprint, null);
                holder.item_addfootprint_name = (TextView) view
                        .findViewById(R.id.item_addfootprint_name);
                holder.item_addfootprint_location = (TextView) view
                        .findViewById(R.id.item_addfootprint_location);
                holder.item_addfootprint_distance = (TextView) view
                        .findViewById(R.id.item_addfootprint_distance);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // final so the click listener captures this position's bean; since a listener is set
            // on every bind, a reused row always opens the dialog for the place it currently
            // shows.
            final FootPrintBean merchant = searchFootPrintBean.get(position);
            holder.item_addfootprint_name.setText(merchant.getTitle());
            holder.item_addfootprint_location.setText(merchant.getSnippet());
            // The distance is printed as a whole number followed by the unit text.
            holder.item_addfootprint_distance.setText(merchant.getDistance()
                    + "米");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before the dialog opens so the confirm button can call the
                    // argument-less addfootprint; cancelling leaves the field set but posts
                    // nothing.
                    footPrintBean = merchant;
                    AlertDialog.Builder build = new AlertDialog.Builder(AddFootPrintActivity.this);
                    build.setTitle("棒导游");
                    build.setMessage("是否以此坐标踩点?");
                    build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            addfootprint();
                        }
                    });
                    build.show();
                }
            });
            return view;
        }

        class ViewHolder {
            TextView item_addfootprint_name;
            TextView item_addfootprint_location;
            TextView item_addfootprint_distance;
        }
    }

    /**
     * 添加足迹
     */
    private void addfootprint() {
        // With no place chosen the method does nothing, not even a toast.
        if (footPrintBean != null) {
            // Coordinates are sent as text made by string concatenation, so 31.2304 becomes
            // "31.2304".
            String longitude = footPrintBean.getLongitude() + "";
            String latitude = footPrintBean.getLatitude() + "";
            String suppliername = footPrintBean.getTitle();
            String cdetailplace = footPrintBean.getSnippet();
            // Without a network connection only a toast is shown and no loading dialog is opened.
            if (!BaseUtils.isNetWork(AddFootPrintActivity.this
                    .getApplicationContext())) {
                ToastUtils.showToast(AddFootPrintActivity.this, "请检查您的网络");
            } else {
                showLoading2("正在添加踩点");
                // The team id comes from shared preferences; if it was never saved, an empty
                // string is sent in both places it appears.
                String uteamid = SharedPreferenceUtil.getInstance(
                        AddFootPrintActivity.this).getStringValue("uteamid", "");
                JsonObject jsonobj = new JsonObject();
                jsonobj.addProperty("uteamid", uteamid);
                JsonObject teambillobj = new JsonObject();
                teambillobj.addProperty("usupplierid", "");
                teambillobj.addProperty("longitude", longitude);
                teambillobj.addProperty("uteamid", uteamid);
                // Builds a local-time text such as yyyy-MM-dd HH:mm:ss from the device clock at
                // the moment of posting.
                SimpleDateFormat dateformat2 = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String begintime = dateformat2.format(new Date());
                teambillobj.addProperty("begintime", begintime);
                teambillobj.addProperty("suppliertype", "");
                teambillobj.addProperty("suppliername", suppliername);
                teambillobj.addProperty("latitude", latitude);
                teambillobj.addProperty("cdetailplace", cdetailplace);
                // End time and creation time reuse the start time and the stay time is "0", so the
                // check-in is recorded as a single instant.
                teambillobj.addProperty("endtime", begintime);
                teambillobj.addProperty("staytime", "0");
                teambillobj.addProperty("createtime", begintime);
                JsonArray jsonteambillarr = new JsonArray();
                jsonteambillarr.add(teambillobj);
                jsonobj.add("teamcheckin", jsonteambillarr);
                JsonArray jsonarr = new JsonArray();
                // The body has the shape [{"uteamid": ..., "teamcheckin": [{...one place...}]}],
                // an array holding one team with one check-in.
                jsonarr.add(jsonobj);
                RequestParams params = new RequestParams();
                String url = "https://www.guideapp.example/app/addCheckin";
                // The whole array travels as the text of a single form field named checkins in a
                // POST body.
                params.addBodyParameter("checkins", jsonarr.toString());
                Xutils.loadData(HttpRequest.HttpMethod.POST, url, params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // Every reply closes the loading dialog, a retry's after a cookie
                                // refresh too, whatever it holds.
                                isFromCookiesOvertime = false;
                                dismissProgressDialog();
                                String returnstr = responseInfo.result;
                                Log.v(TAG, "onSuccess  " + returnstr);
                                if (TextUtils.isEmpty(returnstr)) {
                                    ToastUtils.showToast(
                                            AddFootPrintActivity.this, "加载失败");
                                } else {
                                    try {
                                        JSONObject json = new JSONObject(
                                                returnstr);
                                        // getString throws JSONException when "result" is missing,
                                        // which lands in the catch below; the comparison ignores
                                        // case, so "SUCCESS" also counts.
                                        if (json.getString("result")
                                                .equalsIgnoreCase("success")) {
                                            isFromCookiesOvertime = false;
                                            dismissProgressDialog();
                                            // The screen is closed 800 ms later by the handler
                                            // rather than immediately.
                                            handler.sendEmptyMessageDelayed(1, 800);
                                        } else {
                                            // The error member is itself parsed as JSON with
                                            // fastjson, and its code decides in doCookiesRefresh
                                            // whether a refresh is tried; if the error member is
                                            // missing, getString throws and the catch shows the
                                            // failure toast.
                                            String err = json.getString("error");
                                            ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
                                            doCookiesRefresh(error.getCode(), "添加失败", new Xutils.CookiesRequestCallback() {
                                                @Override
                                                public void success() {
                                                    // Runs once the cookie refresh reports success and
                                                    // posts the same footPrintBean again, opening a new
                                                    // loading dialog for the retry.
                                                    isFromCookiesOvertime = true;
                                                    addfootprint();
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        // Malformed JSON or a missing field ends the attempt with
                                        // a toast and no retry.
                                        ToastUtils.showToast(
                                                AddFootPrintActivity.this, "添加失败");
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // Transport failure dismisses the dialog as well.
                                dismissProgressDialog();
                                // Transport failures are not retried and the activity stays open,
                                // so the user can tap a row again.
                                ToastUtils.showToast(AddFootPrintActivity.this,
                                        "添加失败");
                            }
                        });
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissProgressDialog();
                    ToastUtils.showToast(AddFootPrintActivity.this, "添加成功");
                    setResult(FootPrintListActivity.AddFootPrintSuccess);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
