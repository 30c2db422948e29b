// Stand-in for the ArcMenu library's ArcLayout: the row of menu items, shown while expanded.
package com.capricorn;

import android.content.Context;
import android.widget.LinearLayout;

public class ArcLayout extends LinearLayout {
	private boolean expanded;

	public ArcLayout(Context context) {
		super(context);
	}

	public boolean isExpanded() {
		return expanded;
	}

	/** Expands a collapsed menu and collapses an expanded one (no animation is drawn here). */
	public void switchState(boolean showAnimation) {
		expanded = !expanded;
		setVisibility(expanded ? VISIBLE : GONE);
	}
}
