/*
 * Same screen as InviteTouristActivity, with the layout, picture id and code replaced by the
 * instance initializer before onCreate reads them.
 */
package com.jalsatro.guide.activity;

import com.jalsatro.guide.R;

/**
 * 评价二维码：游客扫描后评价本团
 */
public class CommentErWeiMaActivity extends InviteTouristActivity {
	{
		layout = R.layout.act_com_erweima;
		picture = R.id.toJoin;
		code = "evaluationCode";
	}
}
