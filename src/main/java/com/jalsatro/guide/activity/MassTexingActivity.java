/*
 * Shows the team's guests as checkable rows, lets the guide pick some or all of them, and hands
 * the chosen guests to EditMessageActivity through the static AppConstant.travelerLst.
 * httpGetGuestLst fetches the list for the team id stored in preferences, builds
 * MassingTextAdapter over guestLst, and toggles the noEvent placeholder when there is nothing to
 * show. Selection lives in the adapter's isCheckMap, keyed by row position. The select-all box,
 * the per-row checkChanged callback and the send button all read or write that map, and the
 * presence of a key counts as selected. A rejected request goes through doCookiesRefresh and is
 * issued again once the refresh callback reports success.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jalsatro.guide.R;
import com.jalsatro.guide.adapter.MassingTextAdapter;
import com.jalsatro.guide.application.AppConstant;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.GuestInfo;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.Xutils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to MassingTextAdapter as the doCallback, so row checkbox changes come back through
 * checkChanged.
 */
public class MassTexingActivity extends BaseActivity implements MassingTextAdapter.doCallback{
    private ListView mListView;
    private MassingTextAdapter mAdapter;
    private ImageView backBtn,erWeima;
    String TAG = "MassTexingActivity";
    private CheckBox checkAll;
    /**
     * Positions in this list are the keys of mAdapter.isCheckMap, so its order must match the
     * order the adapter was built with.
     */
    private ArrayList<GuestInfo> guestLst;
    private TextView selecteAll;
    private Button send;
    private LinearLayout noEvent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mass_texting);
        initview();

    }

    @Override
    public void initdata() {
        httpGetGuestLst();
    }

    // set when the request is retried after a cookie refresh
    boolean isFromCookiesOvertime = false;
    /**
     * Shows the loading dialog on every call, including a retry after a cookie refresh, and relies
     * on the success branch to dismiss it.
     */
    private void httpGetGuestLst(){
        showLoading2("加载中");
        RequestParams params = new RequestParams();
        String url = "http://www.guideapp.example/app/guestList?teamid="+ SharedPreferenceUtil.getInstance(this).getStringValue("uteamid","");
        Xutils.loadData(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // After a refresh retry the dialog is not dismissed here; it is closed only when
                // the retried response reports success below.
                if (!isFromCookiesOvertime) {
                    dismissProgressDialog();
                }
                String returnstr = arg0.result;
                Log.v(TAG, "returnstr  " + returnstr);
                try {
                    JSONObject mJson = new JSONObject(returnstr);
                    // The server signals the outcome in the result field. Any other value,
                    // compared case-insensitively, is treated as an error and carries an error
                    // object.
                    if(mJson.getString("result").equalsIgnoreCase("success")) {
                        isFromCookiesOvertime = false;
                        dismissProgressDialog();
                        String data = mJson.getString("guestlist");
                        guestLst = new ArrayList<GuestInfo>();
                        guestLst = (ArrayList<GuestInfo>) JSONArray.parseArray(data, GuestInfo.class);
                        // parseArray may yield null or an empty list. Either way no adapter is
                        // built, mAdapter keeps its previous value (null on a first load), and the
                        // placeholder is shown.
                        if(guestLst!=null&&guestLst.size()>0) {
                            noEvent.setVisibility(View.GONE);
                            mAdapter = new MassingTextAdapter(MassTexingActivity.this, guestLst,MassTexingActivity.this);
                            mListView.setAdapter(mAdapter);
                        }else{

                            noEvent.setVisibility(View.VISIBLE);
                        }
                    }else{
                        String err = mJson.getString("error");
                        final ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
                        // The error code decides whether a cookie refresh is attempted. On success
                        // the flag is set and the whole request, dialog included, is issued again;
                        // on failure the placeholder and the server's error text are shown.
                        doCookiesRefresh(error.getCode(),new Xutils.CookiesRequestCallback() {
                            @Override
                            public void success() {
                                isFromCookiesOvertime = true;
                                httpGetGuestLst();
                            }
                        }, new Xutils.RequestFail() {
                            @Override
                            public void fail() {
                                noEvent.setVisibility(View.VISIBLE);
                                ToastUtils.showToast(mContext, error.getInfo());
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged, leaving the list and the placeholder
                    // unchanged.
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dismissProgressDialog();
                noEvent.setVisibility(View.GONE);
                Log.v(TAG, "arg1  " + arg1);

            }

        });
    }
    @Override
    public void findviewbyid() {
        backBtn = (ImageView)findViewById(R.id.back_btn);
        mListView = (ListView)findViewById(R.id.sms_list);
        checkAll = (CheckBox)findViewById(R.id.checkall);
        selecteAll = (TextView)findViewById(R.id.text_selecteall);
        send = (Button)findViewById(R.id.send);
        noEvent = (LinearLayout)findViewById(R.id.noEvent);

    }

    @Override
    public void initLisener() {
        backBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                finish();
            }

        });
        checkAll.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                if(mAdapter==null){ // no guests listed: nothing to select
                    ((CheckBox)arg0).setChecked(false);
                    return;
                }
                // The box has already toggled when onClick runs, so isChecked is the new state.
                // Checking puts every position 0..size-1 into isCheckMap, so 3 guests give keys 0,
                // 1 and 2. Unchecking clears the map instead of storing false, because selection
                // is read as key presence.
                boolean isChecked = ((CheckBox)arg0).isChecked();
                if(isChecked){
                    selecteAll.setText("取消");
                    for(int i=0;i<guestLst.size();i++){
                        mAdapter.isCheckMap.put(i, true);
                    }
                }else{
                    selecteAll.setText("全选");
                    mAdapter.isCheckMap.clear();
                }

                // Redraws the rows so they pick up the changed map.
                mAdapter.notifyDataSetChanged();

            }

        });
        send.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // A fresh list replaces any earlier selection each time send is pressed. A guest
                // is included when its position is a key in isCheckMap, whatever value is stored
                // under it.
                AppConstant.travelerLst = new ArrayList<GuestInfo>();
                for(int i=0;guestLst!=null&&i<guestLst.size();i++){
                    if(mAdapter.isCheckMap!=null) {
                        if (mAdapter.isCheckMap.containsKey(i)) {
                            AppConstant.travelerLst.add(guestLst.get(i));
                        }
                    }
                }
                Intent intent = new Intent(MassTexingActivity.this,EditMessageActivity.class);
                startActivity(intent);
                // This screen closes after the hand-off, so the selection survives only in
                // AppConstant.travelerLst.
                finish();
            }

        });
    }

    @Override
    public void checkChanged(View view) {
        // Runs when a row checkbox changes. Unchecking any row clears select-all. Checking one
        // turns select-all back on only when the map holds as many keys as there are guests, for
        // example 4 of 4.
        boolean isChecked = ((CheckBox)view).isChecked();
        if(!isChecked){
            checkAll.setChecked(false);
            selecteAll.setText("全选");
        }else{
            if(mAdapter.isCheckMap!=null) {
                if (mAdapter.isCheckMap != null && mAdapter.isCheckMap.size() == guestLst.size()) {
                    checkAll.setChecked(true);
                    selecteAll.setText("取消");

                }
            }

        }
    }
}
