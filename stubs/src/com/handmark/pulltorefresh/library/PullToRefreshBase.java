// Stand-in for Chris Banes' PullToRefresh library's PullToRefreshBase: a vertical layout holding a
// "refreshing" label and the refreshable view. Pulling the view down from its top (or setRefreshing())
// shows the label and calls onPullDownToRefresh; onRefreshComplete() hides the label again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		PULL_DOWN_TO_REFRESH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/**
		 * Never called here, since pulling up is not handled; the library calls it on a pull from
		 * the bottom when the mode allows it.
		 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final TextView header;
	private final T refreshableView;
	private final float pullDistance;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private boolean pulling;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setText("正在刷新...");
		header.setGravity(Gravity.CENTER);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pullDistance = 60 * context.getResources().getDisplayMetrics().density;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top, so a downward drag is a pull. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return refreshableView;
	}

	/** Pulling down is the only mode the app uses, and the one this view always has. */
	public void setMode(Mode mode) {
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void setRefreshing() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		header.setVisibility(VISIBLE);
		if (listener != null) {
			listener.onPullDownToRefresh(this);
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing
				&& event.getY() - downY > pullDistance / 4 && isReadyForPull()) {
			pulling = true;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			boolean pulled = event.getY() - downY >= pullDistance && isReadyForPull();
			pulling = false;
			if (pulled) {
				setRefreshing();
			}
		}
		return true;
	}
}
