/*
 * An about screen with a back button, a row that opens this app's listing in an installed app
 * market, and a version check. onCreate sets the layout and calls initview. findviewbyid,
 * initLisener and initdata fill the view fields, attach the click handlers and hide the market row
 * when no market app is installed. The version check fetches the server's version name and
 * compares it with the installed one. It then hands an update map to AppUtils.downLoadApkFile. An
 * error reply goes to doCookiesRefresh, whose success callback repeats the request.
 */
package com.jalsatro.guide.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.utils.AppUtils;
import com.jalsatro.guide.utils.MarketUtils;
import com.jalsatro.guide.utils.Xutils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity {
	ImageView back;
	LinearLayout goMarket, checkVersion;
	String TAG = "AboutUsActivity";
	// update
	HashMap<String, Object> updateData = new HashMap<String, Object>();
	/**
	 * Set true just before a retry started by the cookie-refresh callback, so the retry's
	 * onSuccess skips its first dismissProgressDialog call; reset to false on a success reply.
	 */
	boolean isFromCookiesOvertime = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shopping);
		initview();
	}

	/**
	 * Starts StatService page tracking under the same label that onPause ends, so the two labels
	 * have to stay identical.
	 */
	public void onResume() {
		StatService.onPageStart(mContext, "关于我们");
		super.onResume();
	}

	public void onPause() {
		StatService.onPageEnd(mContext, "关于我们");
		super.onPause();
	}

	public void onClick(View v) {
	}

	/**
	 * The market row is made INVISIBLE, keeping its layout space, when queryInstalledMarketPkgs
	 * returns null or an empty list, because the market intent would then have nothing to open it.
	 */
	public void initdata() {
		ArrayList<String> markets = MarketUtils.queryInstalledMarketPkgs(mContext);
		if (null == markets || markets.size() == 0) {
			goMarket.setVisibility(View.INVISIBLE);
		} else {
			goMarket.setVisibility(View.VISIBLE);
		}
	}

	public void findviewbyid() {
		back = (ImageView) findViewById(R.id.back);
		goMarket = (LinearLayout) findViewById(R.id.goMarket);
		checkVersion = (LinearLayout) findViewById(R.id.checkVersion);
	}

	public void initLisener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutUsActivity.this.finish();
			}
		});
		goMarket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Builds a market details URI for this app's own package; if no app handles
					// it, the ActivityNotFoundException is caught and the tap does nothing.
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
				}
			}
		});
		checkVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				httpGetVersionName();
			}
		});
	}

	/**
	 * Shows a loading dialog, then sends a GET with empty params; each path through the callbacks
	 * calls dismissProgressDialog.
	 */
	private void httpGetVersionName() {
		showLoading2("正在获取版本信息");
		RequestParams params = new RequestParams();
		String url = "https://www.guideapi.example/app/getVersionNumber?ostype=android";
		Xutils.loadData(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!isFromCookiesOvertime) {
					dismissProgressDialog();
				}
				String returnstr = responseInfo.result;
				try {
					JSONObject mJson = new JSONObject(returnstr);
					// Any result other than success is expected to carry an error object parsed
					// into ErrorInfo; a missing result, version or error key throws JSONException,
					// which the catch handles.
					if (mJson.getString("result").equals("success")) {
						isFromCookiesOvertime = false;
						dismissProgressDialog();
						String version = mJson.getString("version");
						String versionNow = AppUtils.getAppVersionName(mContext);
						// Exact string comparison, so any difference, for example server 1.2
						// against installed 1.2.0, stores update as true.
						if (version.equals(versionNow)) {
							updateData.put("update", "false");
						}else{
							updateData.put("update", "true");
						}
						// The download URL is fixed here rather than read from the reply, and des
						// and isForce are the same for every check.
						updateData.put("downloadUrl",
								"https://m.apkstore.example/apk_version/C3DB995E-BD4C-48F5-92C2-D9ABD27CC935/1/travel.apk");
						updateData.put("des", "");
						updateData.put("isForce", "false");
						AppUtils.downLoadApkFile(mContext, updateData, true);
					} else {
						String err = mJson.getString("error");
						ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
						// doCookiesRefresh receives the error code, a failure message and a
						// callback whose success re-runs this method, which shows a new loading
						// dialog.
						doCookiesRefresh(error.getCode(), "提交失败", new Xutils.CookiesRequestCallback() {
							@Override
							public void success() {
								isFromCookiesOvertime = true;
								httpGetVersionName();
							}
						});
					}
					dismissProgressDialog();
				} catch (JSONException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException exception, String message) {
				dismissProgressDialog();
			}
		});
	}
}
