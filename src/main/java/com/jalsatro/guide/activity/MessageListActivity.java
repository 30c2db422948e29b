/*
 * Fetches the notice list from the server and shows it through MessageAdapter. It falls back to
 * the noMessage placeholder when the list is empty, the body cannot be parsed, the request fails
 * or a cookie refresh fails. Tapping a row closes this screen and opens MessageDetailActivity with
 * that Notice as a Serializable extra, and the detail screen starts this one anew on back. An
 * error response goes through doCookiesRefresh and, on success, the request is repeated with
 * isFromCookiesOvertime set.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jalsatro.guide.R;
import com.jalsatro.guide.adapter.MessageAdapter;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.Notice;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.Xutils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity{
    private ListView messages;
    private MessageAdapter mAdapter;
    private ImageView backBtn;
    String TAG = "MessageListActivity";
    private LinearLayout noMessage;
    /**
     * Row positions from the ListView index into this list when a notice is opened.
     */
    private ArrayList<Notice> noticeLst;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_message_list);
        initview();
    }

    @Override
    public void initdata() {
        httpGetMessageList();
    }
    boolean isFromCookiesOvertime = false;
    /**
     * Each call shows the loading dialog. Unlike the other screens, the flag is cleared and the
     * dialog dismissed as soon as any response arrives, retry or not.
     */
    private void httpGetMessageList(){
        showLoading2("加载中");
        RequestParams params = new RequestParams();
        String url = "http://www.guideapp.example/app/noticeList";
        Xutils.loadData(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                isFromCookiesOvertime = false;
                dismissProgressDialog();
                String returnstr = arg0.result;
                Log.v(TAG, "returnstr  " + returnstr);
                try {
                    JSONObject mJson = new JSONObject(returnstr);
                    if(mJson.getString("result").equalsIgnoreCase("success")) {
                        isFromCookiesOvertime = false;
                        dismissProgressDialog();
                        String data = mJson.getString("noticelist");
                        noticeLst = new ArrayList<Notice>();
                        noticeLst = (ArrayList<Notice>) JSONArray.parseArray(data, Notice.class);
                        // parseArray can return null or an empty list; both cases show the
                        // placeholder and leave any earlier adapter in place.
                        if(noticeLst!=null&&noticeLst.size()>0) {
                            noMessage.setVisibility(View.GONE);
                            mAdapter = new MessageAdapter(MessageListActivity.this, noticeLst);
                            messages.setAdapter(mAdapter);
                        }else{
                            noMessage.setVisibility(View.VISIBLE);
                        }
                    }else{
                        String err = mJson.getString("error");
                        final ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);

                        // The error code decides whether a refresh is tried. Success runs the
                        // whole request again, while failure shows the placeholder and the
                        // server's error info as a toast.
                        doCookiesRefresh(error.getCode(),new Xutils.CookiesRequestCallback() {
                            @Override
                            public void success() {
                                isFromCookiesOvertime = true;
                                httpGetMessageList();
                            }
                        }, new Xutils.RequestFail() {
                            @Override
                            public void fail() {
                                noMessage.setVisibility(View.VISIBLE);
                                ToastUtils.showToast(mContext, error.getInfo());
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Unlike the guest list screen, a malformed body here also reveals the
                    // placeholder.
                    e.printStackTrace();
                    noMessage.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dismissProgressDialog();
                noMessage.setVisibility(View.VISIBLE);
                Log.v(TAG, "arg1  " + arg1);
            }

        });
    }

    @Override
    public void findviewbyid() {
        backBtn = (ImageView)findViewById(R.id.back_btn);
        messages = (ListView)findViewById(R.id.message_list);
        noMessage = (LinearLayout)findViewById(R.id.noMessage);

    }

    @Override
    public void initLisener() {
        backBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Position i is used directly as an index into noticeLst, so the adapter must present the
        // notices in the list's own order.
        messages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list finishes before opening the detail, and MessageDetailActivity starts it
                // again when the user goes back.
                finish();
                Intent intent = new Intent(mContext,MessageDetailActivity.class);
                // The cast requires Notice to implement Serializable; otherwise it throws
                // ClassCastException when a row is tapped.
                intent.putExtra("notice",(Serializable) noticeLst.get(i));
                startActivity(intent);
            }
        });
    }
}
