/*
 * Shows the guest list of the guide's current team and links to screens for adding, mass-texting
 * and inviting guests. initdata starts httpGetGuestLst, which requests the list for the team id
 * kept in shared preferences under "uteamid". On success it fills the list view through
 * GuestAdapter and also stores the parsed list in AppConstant.touristLst for other screens to
 * read. When the server answers with an error, doCookiesRefresh receives the error code, a retry
 * callback that reruns the same request, and a failure callback that shows the empty view and the
 * server's message.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.adapter.GuestAdapter;
import com.jalsatro.guide.application.AppConstant;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.GuestInfo;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.StringUtils;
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
 * 联系游客
 *
 */

public class ContactActivity extends BaseActivity {
    private ListView mListView;
    private TextView add,allCount;
    private ImageView backBtn;
    private RelativeLayout mass, invite;
    private GuestAdapter mAdapter;
    
    /**
     * Holds the last list parsed from the server; it may be null after parsing, and the code below
     * treats null like an empty list.
     */
    private ArrayList<GuestInfo> guestLst;
    
    /**
     * Empty-state panel: shown on any load failure or empty list, and hidden only when guests are
     * displayed.
     */
    private LinearLayout noEvent;
    String TAG="ContactActivity";
    boolean isFromCookiesOvertime =false;//判读是否是从cookie失效过来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initview because findviewbyid looks its widgets up in this
        // layout.
        setContentView(R.layout.act_contact_tra);
        initview();

    }
    
    @Override
	public void onResume() {
		// Page start and end are reported to Baidu mobile stats under the same page name, so the
		// strings here and in onPause must stay identical.
		StatService.onPageStart(mContext, "联系游客");
		super.onResume();
	}
	
	@Override
	public void onPause() {
		StatService.onPageEnd(mContext, "联系游客");
		super.onPause();
	}
    

 
    @Override
    public void initdata() {  
    	httpGetGuestLst();
    }
    
    
    /**
     * 获取数据
     */
    private void httpGetGuestLst() {
        showLoading2("加载中");
        RequestParams params = new RequestParams();
        // A missing team id gives an empty teamid parameter instead of skipping the request, and
        // the server's reply then decides between a list and an error.
        String url = "http://www.guide-app.example/app/guestList?teamid=" + SharedPreferenceUtil.getInstance(this).getStringValue("uteamid", "");
        Xutils.loadData(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
             
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dismissProgressDialog();
                // A network failure only shows the empty-state panel and logs the message; no
                // retry is made on this path.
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
	                // getString throws JSONException when "result" is absent, which is handled by
	                // the catch below; the comparison ignores case.
	                if (mJson.getString("result").equalsIgnoreCase("success")) {
	                	isFromCookiesOvertime =false;
	    	            dismissProgressDialog();
	    	            
	                    String data = mJson.getString("guestlist");  
	                    guestLst = new ArrayList<GuestInfo>();
	                    // fastjson maps each element of the "guestlist" array text onto a
	                    // GuestInfo.
	                    guestLst =  (ArrayList<GuestInfo>) JSONArray.parseArray(data,GuestInfo.class);
	                    
	                    // Shared static copy that every successful load overwrites, even with
	                    // null.
	                    AppConstant.touristLst=guestLst;
	                    // Count label: three guests give "共 3人", and a null list counts as 0.
	                    allCount.setText("共 "+(guestLst==null?0:guestLst.size())+"人");
	                    
	                    if(guestLst==null || guestLst.size()<=0){	                    	
	                    	noEvent.setVisibility(View.VISIBLE);
	                    }else{
	                    	noEvent.setVisibility(View.GONE);
	                    	// A new adapter is built on each load, so a reload fully replaces the
	                    	// rows.
	                    	mAdapter = new GuestAdapter(ContactActivity.this, guestLst);
	                    	mListView.setAdapter(mAdapter);
	                    }
	                }else{
	                	String err = mJson.getString("error");
	                	final ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
	                	// The error code decides, inside doCookiesRefresh, whether a session
	                	// refresh is tried; on success the flag is raised and the whole request
	                	// repeats, loading dialog included.
	                	doCookiesRefresh(error.getCode(), new Xutils.CookiesRequestCallback() {
	                		@Override
	                		public void success() {
	                			isFromCookiesOvertime =true;
	                			httpGetGuestLst();
	                		}
	                	}, new Xutils.RequestFail() {
	                		
	                		@Override
	                		public void fail() {
	                			noEvent.setVisibility(View.VISIBLE);
	                			// error is final so this callback can still read the server's
	                			// message after onSuccess has returned.
	                			ToastUtils.showToast(mContext, error.getInfo());
	                		}
	                	});
	                }
	            } catch (JSONException e) {
	                e.printStackTrace();
	                noEvent.setVisibility(View.VISIBLE);
	            }
	
	        }
 
        });
    }

    @Override
    public void findviewbyid() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        add = (TextView) findViewById(R.id.right_tv);
        mass = (RelativeLayout) findViewById(R.id.mass_texting);
        invite = (RelativeLayout) findViewById(R.id.invite_tourist);
        mListView = (ListView) findViewById(R.id.guest_list);
        allCount=(TextView) findViewById(R.id.guest_all);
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

        // 添加游客
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The default here is null, unlike the empty default used for the request, so
            	// StringUtils.isEmpty covers both a missing and an empty team id.
            	if(StringUtils.isEmpty(SharedPreferenceUtil.getInstance(mContext).getStringValue("uteamid", null))){
            		ToastUtils.showToast(mContext, "当前无团，暂时无法添加");
                }else{
                	Intent intent = new Intent(ContactActivity.this, AddTouristActivity.class);
                	startActivity(intent);
                	// This screen closes after opening the add form, so leaving that form does not
                	// return to this list.
                	finish();
                }
            }
        });

        // 群发短信
        mass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        
              // Mass texting and inviting keep this screen open underneath, unlike adding a guest.
              Intent intent=new Intent(ContactActivity.this,MassTexingActivity.class);                
              ContactActivity.this.startActivity(intent);             
            }
        });

        // 邀请游客
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             
            	Intent intent=new Intent(ContactActivity.this,InviteTouristActivity.class);                
                ContactActivity.this.startActivity(intent); 
            }
        });
    }

}
