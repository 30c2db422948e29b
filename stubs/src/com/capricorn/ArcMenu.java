// Stand-in for the ArcMenu library's ArcMenu (com.capricorn): a control button (controlLayout with
// the hint view mHintView) under the item row mArcLayout. The app's own listener on controlLayout
// switches the row; clicking an item collapses the row and calls that item's listener.
package com.capricorn;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ArcMenu extends LinearLayout {
	public final ArcLayout mArcLayout;
	public final FrameLayout controlLayout;
	public final TextView mHintView;

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		mArcLayout = new ArcLayout(context);
		mArcLayout.setVisibility(GONE);
		addView(mArcLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		controlLayout = new FrameLayout(context);
		controlLayout.setClickable(true);
		mHintView = new TextView(context);
		mHintView.setText("+");
		mHintView.setTextSize(28);
		mHintView.setTextColor(Color.WHITE);
		mHintView.setGravity(Gravity.CENTER);
		controlLayout.addView(mHintView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(controlLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void addItem(View item, final OnClickListener listener) {
		mArcLayout.addView(item);
		item.setOnClickListener(v -> {
			if (mArcLayout.isExpanded()) {
				mArcLayout.switchState(true);
			}
			if (listener != null) {
				listener.onClick(v);
			}
		});
	}
}
