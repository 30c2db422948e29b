/*
 * Shows the event list of the guide's current team and links to a form for submitting a new event.
 * initdata starts httpGetEventLst, which requests the list for the team id stored in shared
 * preferences under "uteamid" and fills the list view through EventAdapter. If the server answers
 * with an error, doCookiesRefresh receives the error code, a retry callback that repeats the same
 * request, and a failure callback that shows the empty view and the server's message. The noEvent
 * panel appears whenever loading fails or no events come back.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.adapter.EventAdapter;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.EventInfo;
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
 * 事件列表
 * 
 *
 */

public class EventActivity extends BaseActivity {
    private ListView mListView;
    private TextView handIn;
    private ImageView backBtn;
    private EventAdapter mAdapter;
    /**
     * May be null after parsing, and the code below treats null like an empty list.
     */
    private ArrayList<EventInfo> eventLst;
    /**
     * Empty-state panel, hidden only when at least one event is displayed.
     */
    private LinearLayout noEvent;
    String TAG="EventActivity";
    boolean isFromCookiesOvertime =false;//判读是否是从cookie失效过来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initview because findviewbyid looks its widgets up in this
        // layout.
        setContentView(R.layout.act_event);
        initview();
    }

	@Override
	public void onResume() {
		StatService.onPageStart(mContext, "事件列表");
		super.onResume();
	}
	
	@Override
	public void onPause() {
		StatService.onPageEnd(mContext, "事件列表");
		super.onPause();
	}
    

    @Override
    public void initdata() {
        // The list is fetched once when the screen is set up; onResume does not reload it.
        httpGetEventLst();

    }
    
    
    /**
     * 获取数据
     */
    private void httpGetEventLst() {
        showLoading2("加载中");
        RequestParams params = new RequestParams();
        // A missing team id gives an empty teamid parameter, and the server's reply then decides
        // between a list and an error.
        String url = "http://www.guide-app.example/app/eventList?teamid=" + SharedPreferenceUtil.getInstance(this).getStringValue("uteamid", "");
        Xutils.loadData(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
           
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A network failure only closes the dialog, shows the empty panel and logs the
                // message, without retrying.
                dismissProgressDialog();
                noEvent.setVisibility(View.VISIBLE);
                Log.v(TAG,"arg1  "+arg1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
            	isFromCookiesOvertime = false;
            	dismissProgressDialog();
               
                final String returnstr = arg0.result;
                Log.v(TAG, "returnstr  "+returnstr);
                JSONObject mJson;
                try {
                    mJson = new JSONObject(returnstr);
                    // getString throws JSONException when "result" is missing, which the catch
                    // below turns into the empty view; the comparison ignores case.
                    if (mJson.getString("result").equalsIgnoreCase("success")) {
                    	isFromCookiesOvertime =false;
    	                dismissProgressDialog();
                        // The events arrive in the "evaluation" field, not in a field named after
                        // events.
                        String data = mJson.getString("evaluation");  
                        eventLst = new ArrayList<EventInfo>();
                        eventLst =  (ArrayList<EventInfo>) JSONArray.parseArray(data,EventInfo.class);
                        // Logs the count, treating a null list as 0.
                        Log.v(TAG, "==========="+(eventLst==null ? 0 : eventLst.size()));
                        if(eventLst==null || eventLst.size()<=0){
                        	noEvent.setVisibility(View.VISIBLE);
                        }else{
                             noEvent.setVisibility(View.GONE);
                             noEvent.setVisibility(View.GONE);
                             // A fresh adapter is built on each load, so a retry fully replaces
                             // the rows.
                             mAdapter = new EventAdapter(EventActivity.this, eventLst);
                             mListView.setAdapter(mAdapter);
                        }
                    }else{
                    	 String err = mJson.getString("error");
                    	 final ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
                         // On a successful session refresh, the flag is raised and the whole
                         // request repeats, loading dialog included.
                         doCookiesRefresh(error.getCode(), new Xutils.CookiesRequestCallback() {
                     		@Override
                     		public void success() {
                     			isFromCookiesOvertime =true;
                     			httpGetEventLst();
                     		}
                     	}, new Xutils.RequestFail() {
                     		
                     		@Override
                     		public void fail() {
                     			noEvent.setVisibility(View.VISIBLE);
                     			// error is final so this callback can still show the server's
                     			// message after onSuccess has returned.
                     			ToastUtils.showToast(mContext, error.getInfo());
                     		}
                     	});
                    }
                } catch (JSONException e) {
                    noEvent.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void findviewbyid() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        // The right-hand title text opens the submit form.
        handIn = (TextView) findViewById(R.id.right_view);
        mListView = (ListView) findViewById(R.id.event_list);
        noEvent= (LinearLayout) findViewById(R.id.noEvent);
    }

    @Override
    public void initLisener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        handIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
                Intent intent=new Intent(EventActivity.this,SubmitEventActivity.class);                
                EventActivity.this.startActivity(intent);  
                // The list closes after opening the submit form, so leaving the form does not
                // return to this screen.
                EventActivity.this.finish();
            }
        });

    }

}
