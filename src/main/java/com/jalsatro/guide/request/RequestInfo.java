/*
 * Mutable settings for one RequestManager request: url, body, HTTP method, caching, dialog,
 * download and upload options, defaulting to GET with error toasts on.
 */
package com.jalsatro.guide.request;

import java.io.File;
import java.util.Map;

public class RequestInfo {
    public String url;
    public String json;
    public boolean useCache = false;
    public boolean external = false;
    public String method = "GET";
    public boolean showDialog = false;
    public boolean download = false;
    public boolean showErrInfo = true;

    /**
     * Used only when ifUploadFile is set, and then passed to UpLoad.post in place of json.
     */
    public Map<String, File> files;
    public Map<String, String> params;
    public boolean ifUploadFile = false;


    public RequestInfo() {
        super();
    }

    public RequestInfo(String url, String json) {
        super();
        this.url = url;
        this.json = json;
    }

}
