/*
 * Holds one response for an IResponse handler: the request url, the body text and whether it came
 * from the cache. Its accessors parse the body as JSON on every call rather than caching a parsed
 * form. Most of them catch their own errors and return a fallback value such as -1, an empty
 * string or an empty object.
 */
package com.jalsatro.guide.request;

import com.alibaba.fastjson.JSONArray;
import com.jalsatro.guide.entity.BaseInfo;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.ScheduleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseInfo {
    private String TAG = "ResponseInfo";
    /**
     * The success value RequestManager compares codes against.
     */
    public static final int RET_OK = 0;
    /**
     * Copied from the cache-stage ResponseInfo into the network one by AsyncTaskX.
     */
    private String mark;
    private String url;
    private String result;
    private boolean fromCache = false;


    /**
     * 得到标记
     *
     * @return the mark
     */
    public String getMark() {
        return mark;
    }

    /**
     * 设置标记
     *
     * @param mark the mark to set
     */
    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResult() {
        return result;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setResult(String result) {
        // A leading byte-order mark is dropped so JSON parsing of the body does not fail on it.
        if (null != result && result.startsWith("\uFEFF")) {
            this.result = result.substring(1);
        } else
            this.result = result;
    }

    public int getRetCode() {
        // Returns -1 when the body is null, not JSON or has no integer retcode.
        int retcode = -1;
        try {
            JSONObject jsonObject = new JSONObject(result);
            retcode = jsonObject.getInt("retcode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retcode;
    }

    public String getErrMsg() {
        // Returns the data field as a string, or an empty string when the body is not JSON or
        // lacks it.
        String retcode = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            retcode = jsonObject.getString("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retcode;
    }

    public int getPageNo() {
        return 1;
    }

    public int getPageCount() {
        return 2;
    }

    /**
     * BaseInfo stays unset when result is null, not JSON or has no result field.
     */
    public BaseInfo getBaseInfo() {

        BaseInfo bi = new BaseInfo();
        String jsonString = result;
        try {
            JSONObject jo = new JSONObject(jsonString);
            String data = jo.getString("result");
            bi.setResult(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bi;

    }

    public ErrorInfo getErrorInfo() {

        // The error field is parsed again as its own JSON object; a failure after code is set
        // leaves info unset.
        ErrorInfo ei = new ErrorInfo();
        String jsonString = result;
        try {
            JSONObject jo = new JSONObject(jsonString);
            String data = jo.getString("error");
            JSONObject mError = new JSONObject(data);
            ei.setCode(mError.getString("code"));
            ei.setInfo(mError.getString("info"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ei;

    }

    /**
     * Empty list when result is null, not JSON or schedules is missing; fastjson errors propagate.
     */
    public List<ScheduleInfo> getHomeInfo() {
        List<ScheduleInfo> scheduleLst = new ArrayList<ScheduleInfo>();
        String jsonString = result;
        String scheduleString = null;
        try {
            JSONObject jo = new JSONObject(jsonString);
            scheduleString = jo.getString("schedules");
            scheduleLst = JSONArray.parseArray(scheduleString, ScheduleInfo.class);

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return scheduleLst;
    }

}
