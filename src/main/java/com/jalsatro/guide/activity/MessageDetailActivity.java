/*
 * Shows one notice passed in the intent extra "notice" and, if it is still unread, asks the server
 * to mark it read. The Notice is read from the intent in initdata and again in httpReadMessage, so
 * the extra must be present for the whole life of the screen. Both the back button and the
 * hardware back key start MessageListActivity again, because the list screen finishes itself when
 * it opens a notice.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.Notice;
import com.jalsatro.guide.utils.Xutils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity{
    private ImageView backBtn;
    String TAG = "MessageDetailActivity";
    private TextView noticeContent;
    private TextView noticeTime;
    private TextView noticeTittle;
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_message_detail);
        intent = getIntent();
        initview();
    }

    @Override
    public void initdata() {
        // Notice content uses <br/> as a line break, and each one is turned into a newline for the
        // TextView.
        noticeContent.setText(((Notice)intent.getSerializableExtra("notice")).getNoticecontent().replaceAll("<br/>","\n"));
        noticeTime.setText(((Notice)intent.getSerializableExtra("notice")).getCreatetime());
        noticeTittle.setText(((Notice)intent.getSerializableExtra("notice")).getNoticetitle());
        // An isread value of "0" marks the notice as unread; any other value skips the request.
        if(((Notice)intent.getSerializableExtra("notice")).getIsread().equals("0")){
            httpReadMessage();
        }
    }

    /**
     * No loading dialog is shown for this request. The response matters only for the
     * cookie-refresh path, which repeats the request once the refresh reports success.
     */
    private void httpReadMessage(){
        RequestParams params = new RequestParams();
        String url = "http://www.guideapp.example/app/setNoticeRead?noticeid="+((Notice)intent.getSerializableExtra("notice")).getUuid();
        Xutils.loadData(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!isFromCookiesOvertime) {
                    dismissProgressDialog();
                }
                String returnstr = arg0.result;
                Log.v(TAG, "returnstr  " + returnstr);
                try {
                    JSONObject mJson = new JSONObject(returnstr);
                    if(mJson.getString("result").equalsIgnoreCase("success")) {
                        isFromCookiesOvertime = false;
                        dismissProgressDialog();
                    }else{
                        String err = mJson.getString("error");
                        final ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
                        // This overload also takes the error text and is given no failure callback
                        // here, unlike the list screens.
                        doCookiesRefresh(error.getCode(),error.getInfo(),new Xutils.CookiesRequestCallback() {
                            @Override
                            public void success() {
                                isFromCookiesOvertime = true;
                                httpReadMessage();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A network failure is only logged, and the notice stays on screen either way.
                Log.v(TAG, "arg1  " + arg1);

            }

        });
    }
    /**
     * Set when httpReadMessage runs again after a cookie refresh, and cleared by the next
     * successful response.
     */
    boolean isFromCookiesOvertime = false;
    @Override
    public void findviewbyid() {
        backBtn = (ImageView)findViewById(R.id.back_btn);
        this.noticeContent =(TextView) findViewById(R.id.noticeContent);
        this.noticeTime =(TextView) findViewById(R.id.noticeTime);
        this.noticeTittle =(TextView) findViewById(R.id.noticeTittle);
    }

    @Override
    public void initLisener() {
        backBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext,MessageListActivity.class);
                startActivity(intent);
                finish();
            }

        });

    }

    /**
     * Finishes first and then reopens the list, because that screen finished itself when it opened
     * this one. super still runs, so the default back handling also happens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            Intent intent = new Intent(mContext,MessageListActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

}
