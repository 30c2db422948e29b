/*
 * EtineraryActivity with its own layout and the listtab page.
 */
package com.jalsatro.guide.activity;

import com.jalsatro.guide.R;

/**
 * 名单表（出境团）
 */
public class ListTableActivity extends EtineraryActivity {
	{
		layout = R.layout.act_list_tab;
		page = "listtab";
	}
}
