/*
 * Sends HTTP requests for an activity on a background AsyncTask and hands the outcome to an
 * IResponse on the UI thread. requestData checks connectivity and may first replay a cached body
 * keyed by the md5 of the url. It then runs AsyncTaskX: doInBackground picks urlWrapper plus
 * doSendJson, doSendJson alone, or UpLoad.post, and onPostExecute shows toasts and calls
 * handleMessage or handleException. The handler, activity and current connection sit in instance
 * fields that each requestData call overwrites, so one manager serves one request at a time.
 * writeFile and getPath are a separate static helper that appends text to a per-day log file.
 */
package com.jalsatro.guide.request;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.jalsatro.guide.common.AppData;
import com.jalsatro.guide.common.CustomProgressDialog;
import com.jalsatro.guide.utils.ImageUtil2;
import com.jalsatro.guide.utils.UpLoad;
import com.jalsatro.guide.utils.Utility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

public class RequestManager {

    /**
     * Created on the first requestData call from that call's activity and reused afterwards; shown
     * only when showDialog is set and the network is up.
     */
    CustomProgressDialog dialog = null;
    /**
     * Read by onPostExecute when the task ends rather than captured per task, so a newer
     * requestData call on the same manager receives the older request's result.
     */
    private IResponse responsehandle = null;
    private Activity activity;
    /**
     * Static, so every manager shares one toast: the first message creates it with the activity
     * current at that moment, and later messages only replace its text.
     */
    private static Toast toast = null;
    /**
     * Set by doSendJson for each connection, so cancelRequest acts on whichever connection was
     * opened last; the UpLoad.post path never sets it.
     */
    private HttpURLConnection httpConn = null;
    /**
     * Download mode writes every body to path plus fileName, so each download replaces the
     * previous file.
     */
    private String path = Environment.getExternalStorageDirectory().getPath() + "/schoolrun/cache/";
    private String fileName = "downloadfile";
    /**
     * Directory for the daily log files that writeFile appends to.
     */
    private final static String SDCARD_CACHE_NET_TEST_PATH = Environment.getExternalStorageDirectory().getPath() + "/schoolrun/net_test_cache/";


    /**
     * Private so instances come only from newInstance.
     */
    private RequestManager() {
        super();
    }

    /**
     * 获得新的请求管理器
     *
     * @return
     */
    public static RequestManager newInstance() {
        return new RequestManager();
    }

    /**
     * 发起数据请求
     *
     * @param activity    当前activity
     * @param requestInfo 请求的url和参数
     * @param responsehandle   返回的处理结果
     */
    public synchronized void requestData(Activity activity, RequestInfo requestInfo,
                                         IResponse responsehandle) {
        if (dialog == null) {
            dialog = CustomProgressDialog.createDialog(activity);
        }

        this.responsehandle = responsehandle;
        this.activity = activity;

        // Starts empty; on a cache hit it is filled and delivered with fromCache true, and only
        // its url and mark are later copied into the task's own ResponseInfo.
        ResponseInfo responseInfo = new ResponseInfo();
        boolean netSataus = false;
        // A missing connectivity service or no active network leaves netSataus false and takes the
        // offline branch.
        ConnectivityManager conManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE); // 判断网络是否连接
        if (conManager != null && conManager.getActiveNetworkInfo() != null) {
            netSataus = conManager.getActiveNetworkInfo().isAvailable();
        }

        // The cache hit is delivered synchronously before any network work, so with a network the
        // handler gets handleMessage twice, first the cached body and then the fresh one; offline
        // it gets the cached body and then handleException.
        if (requestInfo.useCache) {
            String res = readCache(requestInfo.url);
            if (res != null && !res.equals("")) {
                responseInfo.setUrl(requestInfo.url);
                responseInfo.setResult(res);
                responseInfo.setFromCache(true);
                if (responsehandle != null) {
                    responsehandle.handleMessage(responseInfo);
                }
            }
        }

        if (netSataus) {
            if (requestInfo.showDialog) {
                try {
                    // A failure to show the dialog is printed and the request still goes ahead.
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // execute returns at once; the outcome arrives later through onPostExecute on the UI
            // thread.
            AsyncTaskX task = new AsyncTaskX(responseInfo);
            task.execute(requestInfo);

        } else {
            Log.i("requestData", "netSataus is false");
            if (responsehandle != null) {
                responsehandle.handleException();
            }

            // The toast appears only while this activity is on top; the handler is called either
            // way.
            if (isCurrentActivity()) {
                Toast.makeText(activity, "没有可用的网络连接", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * 取消当前链接
     */
    public void cancelRequest() {
        // Does nothing before the first doSendJson call; otherwise it disconnects the connection
        // stored in httpConn, which may belong to a request that has already finished.
        if (httpConn != null) {
            System.out.println("disconnect");
            // 断开连接
            httpConn.disconnect();
        }
    }

    /**
     * 读取缓存内容
     *
     * @param url 请求的url
     * @return 返回字符串
     */
    private String readCache(String url) {
        // 通过MD5()方法生成缓存文件名
        String fileName = Utility.getCacheWebDataPath();
        // readCache and writeCache build the same key, the md5 of the url under the web-data cache
        // directory; writeCache gets the url before urlWrapper adds parameters, so both sides
        // match.
        String httpUrl = ImageUtil2.md5(url);
        fileName += httpUrl;
        String strJsonstr = Utility.readFile(fileName);
        return strJsonstr;
    }

    /**
     * 缓存文件
     */
    private void writeCache(String xmlResult, String url) {
        // 通过MD5()方法生成缓存文件名
        String fileName = Utility.getCacheWebDataPath();
        String httpUrl = ImageUtil2.md5(url);
        fileName += httpUrl;
        // Content is written only if it parses as a JSON object; any exception is printed and the
        // previously cached file stays as it was.
        try {
            @SuppressWarnings("unused")
            JSONObject jsonObject = new JSONObject(xmlResult);
            int retcode = ResponseInfo.RET_OK;
            if (retcode != ResponseInfo.RET_OK) {
                Log.e("", "writeCache result err" + xmlResult);
            } else {
                Utility.saveFile(fileName, xmlResult);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Appends message as given, with no newline added, to today's log file; static synchronized,
     * so callers in one process write whole messages in turn.
     */
    public static synchronized void writeFile(String message) {
        String logPath = getPath();

        BufferedWriter out = null;
        try {
            File file = new File(logPath);
            // A newly created log file is made readable by every user, not only its owner.
            if (!file.exists()) {
                file.createNewFile();
                file.setReadable(true, false);
            }
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                    logPath, true)));
            out.write(message);
            out.flush();
            // out is set to null after a successful close so the finally block closes it only when
            // an exception interrupted the write.
            out.close();
            out = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the log directory if needed and returns it plus a name formatted with the pattern
     * yyyy_MM_dd.log, so all messages from one calendar day share a file.
     */
    public static String getPath() {
        String SDCARD_LOG_PATH = SDCARD_CACHE_NET_TEST_PATH;
        File file = new File(SDCARD_LOG_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        long currentTime = System.currentTimeMillis();
        String today = DateFormat.format("yyyy_MM_dd.log", currentTime).toString();
        return SDCARD_LOG_PATH + today;
    }


    /**
     * Compares this activity's canonical class name with the string form of the top task's top
     * component, which contains that class name; any error, including an empty task list, gives
     * false.
     */
    private boolean isCurrentActivity() {
        boolean isCurrentActivity = false;

        try {
            String actTop = activity.getClass()
                    .getCanonicalName();
            String taskTop = getTopActivity(activity);
            if (taskTop != null) {
                if (taskTop.contains(actTop)) {
                    isCurrentActivity = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isCurrentActivity;
    }

    private String getTopActivity(Activity context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the most recent task; a null list gives null, while an empty list throws,
        // which isCurrentActivity catches.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            return (runningTaskInfos.get(0).topActivity).toString();
        } else {
            return null;
        }
    }

    /**
     * Runs one request: doInBackground performs the call and fills its own responseInfo, and
     * onPostExecute, on the UI thread, hides the dialog and calls the handler.
     */
    class AsyncTaskX extends AsyncTask<RequestInfo, Void, HttpResponse> {
        ResponseInfo responseInfo = null;
        RequestInfo requestInfo = null;

        public AsyncTaskX(ResponseInfo responseInfo) {
            // A fresh ResponseInfo keeps fromCache false and leaves the object already handed over
            // from the cache unchanged.
            this.responseInfo = new ResponseInfo();
            this.responseInfo.setUrl(responseInfo.getUrl());
            this.responseInfo.setMark(responseInfo.getMark());
        }

        @Override
        protected HttpResponse doInBackground(RequestInfo... param) {
            requestInfo = param[0];
            HttpResponse res = null;
            String url = param[0].url;
            String requestParax = param[0].json;
            responseInfo.setUrl(url);
            StringBuffer Reponse = new StringBuffer();
            long start = System.currentTimeMillis();
            // External urls and any non-GET method are sent as given, and within that branch
            // ifUploadFile switches to UpLoad.post; only internal GETs get the device and version
            // parameters from urlWrapper.
            if (requestInfo.external || !requestInfo.method.equals("GET")) {
                if(requestInfo.ifUploadFile == false){//如果是文件上传就不要走doSendJson
                    res = doSendJson(url, requestInfo.method, requestParax,requestInfo.download);
                }else {
                    try {
                        Log.i("jsonString","---->进入上传方法");
                        // An upload counts as code 200 whenever UpLoad.post returns; if it throws,
                        // the exception is dropped, res stays null and onPostExecute takes the
                        // failure branch.
                        String jSonString = UpLoad.post(requestInfo.url,requestInfo.params,requestInfo.files);
                        Log.i("jsonString","---->"+jSonString);
                        Log.i("jsonString","---->返回上传json值"+jSonString);
                        HttpResponse  resNew = new HttpResponse();
                        resNew.content = jSonString;
                        resNew.resCode =200;
                        res = resNew;
                    } catch (Exception e) {
                    }
                }
            } else {
                String url2 = urlWrapper(url);
                res = doSendJson(url2, requestInfo.method, requestParax, requestInfo.download);
            }

            // A failed doSendJson still returns a response with null content and code 0, so null
            // can be stored here, and writeCache's catch then leaves the cache unchanged.
            if (res != null) {
                responseInfo.setResult(res.content);
                Log.i("TAG","---->设置json结果"+res.content);
                if (requestInfo.useCache) {
                    writeCache(res.content, url);
                }
            }

            return res;

        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(HttpResponse result) {

            // requestInfo was assigned in doInBackground, which finishes before this method runs.
            if (requestInfo.showDialog) {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (result != null) {
                System.out.println("resultInfo=" + result.content);
            }

            try {
                // Success needs a 200. A null result (POST with null json, failed upload) or any
                // other code takes the failure branch, which calls the handler's handleException.
                if (result != null && result.resCode == 200) {
                    if (requestInfo.showErrInfo) {
                        // 检查JSON是否包含 错误代码
                        try {
                            // A body that is not JSON or lacks result, resultCode or message
                            // throws here; the exception is printed and the handler below is still
                            // called.
                            JSONObject mJson = new JSONObject(result.content);
                            int retcode = ResponseInfo.RET_OK;
                            if (retcode != ResponseInfo.RET_OK) {
                                // 处理 msg 中的错误信息
                                String retmsg = mJson.getString("msg");
                                if (retmsg != null) {
                                    if (toast == null) {
                                        toast = Toast.makeText(activity, retmsg, Toast.LENGTH_LONG);
                                    }
                                    toast.setText(retmsg);
                                    if (isCurrentActivity()) {
                                        toast.show();
                                    }
                                }
                            }

                            // 处理 result 中的错误代码
                            JSONObject result_js = mJson.getJSONObject("result");
                            String resultCode = result_js.getString("resultCode");
                            if (resultCode == null || resultCode.isEmpty()) {
                                // 无错误代码，不处理
                            } else {
                                // Example: a result object with resultCode 401 and message Not
                                // found toasts Not found, and handleMessage still receives the
                                // whole body.
                                String message = result_js.getString("message");
                                if (toast == null) {
                                    toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                                }
                                toast.setText(message);
                                if (isCurrentActivity()) {
                                    toast.show();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // responsehandle：是在外部请求的地方实现
                    if (responsehandle != null) {
                        System.out.println("responsehandle=" + responsehandle.toString());
                    }
                    System.out.println("responsehandle=" + responseInfo.getResult());
                    // The handler gets the task's own ResponseInfo, whose result is the body text
                    // or, in download mode, the saved file's path.
                    responsehandle.handleMessage(responseInfo);
                } else {
                    // Reached for a null result and for any code other than 200, including 0 after
                    // a connection error: a generic network-failure toast if this activity is on
                    // top, then handleException.
                    if (toast == null) {
                        toast = Toast.makeText(activity, "很抱歉，数据请求失败，请检查网络", Toast.LENGTH_LONG);
                    }
                    toast.setText("很抱歉，数据请求失败，请检查网络");
                    Log.i("JSON",String.valueOf(responseInfo.getResult()));
                    if (isCurrentActivity()) {
                        toast.show();
                    }
                    Log.e("leo", "!!! Failed !!! " + responseInfo.getUrl());
                    if (responsehandle != null) {
                        responsehandle.handleException();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * http返回内容容器
     */
    private class HttpResponse {
        /**
         * Body text, or the saved file's path in download mode; stays null when reading failed.
         */
        String content;
        String resMsg;
        /**
         * Stays 0 when the request failed before a status was read.
         */
        int resCode;
    }

    /**
     * url处理，添加统计用的参数
     *
     * @param urls
     * @return
     */
    private String urlWrapper(String urls) {
        // Example: a url ending in /list becomes
        // /list?channelid=…&deviceid=…&device=Android&osVersion=…&appVersion=…, while /list?page=2
        // gains &channelid=… and the rest; a url already ending in ? gets the parameters with no
        // extra &.
        String newUrls = urls;
        if (!newUrls.contains("?")) {
            newUrls += "?";
        }

        if (newUrls.endsWith("?")) {
            newUrls += "channelid" + "=" + AppData.getChannelid() + "&"
                    + "deviceid" + "=" + Utility.getImei(activity) + "&"
                    + "device" + "=" + "Android" + "&"
                    + "osVersion" + "=" + android.os.Build.VERSION.RELEASE + "&"
                    + "appVersion" + "=" + Utility.GetVersion(activity);
        } else {
            newUrls += "&" + "channelid" + "=" + AppData.getChannelid() + "&"
                    + "deviceid" + "=" + Utility.getImei(activity) + "&"
                    + "device" + "=" + "Android" + "&"
                    + "osVersion" + "=" + android.os.Build.VERSION.RELEASE + "&"
                    + "appVersion" + "=" + Utility.GetVersion(activity);
        }
        return newUrls;
    }

    /**
     * Synchronized on the manager, so two tasks of one manager run their connections one after the
     * other and httpConn holds the connection of the call in progress.
     */
    private synchronized HttpResponse doSendJson(String urls, String method, String json, boolean download) {
        System.out.println("doInBackground request url=" + urls);
        System.out.println("doInBackground requestInfo=" + json);
        HttpResponse res = new HttpResponse();
        DataOutputStream dos = null;
        DataInputStream in = null;
        InputStream is = null;
        try {
            // 建立连接
            httpConn = (HttpURLConnection) new URL(urls).openConnection();
            httpConn.setRequestMethod(method);

            httpConn.setDoInput(true);
            // GET sends no body; POST sends json as a UTF-8 form body and returns null when json
            // is null; any other method is sent without a body.
            if (method.equals("GET")) {
                httpConn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            } else if (method.equals("POST")) {
                byte[] bytes = null;
                if (json == null) {
                    return null;
                } else {
                    // 变为utf8编码
                    bytes = json.getBytes("UTF-8");

                    httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    httpConn.setRequestProperty("Charset", "UTF-8");
                    httpConn.setUseCaches(false);
                    // 数据大小
                    httpConn.setRequestProperty("Content-Length", "" + bytes.length);
                    httpConn.setDoOutput(true);

                    dos = new DataOutputStream(httpConn.getOutputStream());

                    // 将字节流传递
                    dos.write(bytes);
                    dos.flush();
                    dos.close();
                    bytes = null;

                }
            }

            httpConn.setConnectTimeout(30000);
            httpConn.setReadTimeout(30000);
            httpConn.connect();

            // For an error status getInputStream below throws, so resCode keeps that code while
            // content stays null and onPostExecute reports failure.
            res.resCode = httpConn.getResponseCode(); // 返回的状态码
            res.resMsg = httpConn.getResponseMessage();
            System.out.println("response code =" + res.resCode);
            System.out.println("response msg =" + res.resMsg);

            is = httpConn.getInputStream();
            in = new DataInputStream(is);
            // Text mode reads through the reader and download mode through in; both wrap the same
            // stream and only one of them consumes it.
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(isr);
            String s;
            StringBuffer strBuffer = new StringBuffer();

            if (!download) {
                // readLine drops line breaks, so a body with the lines a and b arrives as ab.
                while ((s = bufferedReader.readLine()) != null) {
                    strBuffer.append(s);
                }

                res.content = strBuffer.toString();
            } else {
                File file = new File(path + fileName);
                File filepath = new File(path);
                if (!filepath.exists()) {
                    filepath.mkdirs();
                }
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fos = new FileOutputStream(file);

                // Written byte for byte as the body arrives.
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }
                res.content = path + fileName;
                fos.close();
            }

            // Streams are closed only on success; after any exception the partly filled res is
            // returned as it stands.
            in.close();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }
}
