/*
 * Finds the packages of apps that can open a market details link for this app, by asking the
 * package manager which activities handle that view intent.
 */
package com.jalsatro.guide.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {

	/** 已安装的应用市场的包名 */
	public static ArrayList<String> queryInstalledMarketPkgs(Context context) {
		ArrayList<String> pkgs = new ArrayList<String>();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
		for (ResolveInfo info : infos) {
			// An app with several matching activities is added once per activity, so the list can
			// hold duplicates.
			pkgs.add(info.activityInfo.packageName);
		}
		return pkgs;
	}
}
