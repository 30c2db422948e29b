/*
 * Ends both refresh and load-more on an XListView and stamps its header with the current month,
 * day and time.
 */
package com.jalsatro.guide.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.jalsatro.guide.view.XListView;

public class XListViewUtil {

	/** 结束下拉刷新和上拉加载，并记下刷新时间 */
	public static void endload(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}
}
