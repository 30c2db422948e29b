/*
 * ListView with a pull-down header that starts a refresh and a footer that starts load-more after
 * an upward drag at the list's end. Touch handling changes the height of the header's content, and
 * on release decides whether to call onRefresh or onLoadMore on the registered listener. Callers
 * must end each phase with stopRefresh or stopLoadMore; until then the refreshing and loading
 * flags block a new start.
 */
package com.jalsatro.guide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatro.guide.R;

/**
 * 下拉刷新、上拉加载更多的ListView（头部 xlistview_header，底部 xlistview_footer）
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = true;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * -1 means no finger is being tracked; it is set on release so that the next move measures
	 * from its own position.
	 */
	private float mLastY = -1;
	/**
	 * Upward drag distance in pixels while the last item is visible; it is reset on each press and
	 * release.
	 */
	private float mPullUp;
	/**
	 * 60 dp turned into pixels by screen density, e.g. 120 px at density 2.0; it is both the
	 * refresh height and the drag distance needed for either action.
	 */
	private int mHeaderHeight;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// The header starts collapsed and is added as not selectable, so it is never treated as a
		// data row.
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		addFooterView(footer, null, false);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Before the content view has a parent its params may be missing, so new ones are made;
		// negative heights are clamped to 0.
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		return lp == null ? 0 : lp.height;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// Only the footer's content is hidden, so the footer stays in the list and getCount still
		// counts it.
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		mHeaderArrow.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterProgress.setVisibility(View.GONE);
	}

	private void startRefresh() {
		mRefreshing = true;
		// Holding the header at the threshold height keeps the progress row in view while the
		// listener works.
		setHeaderHeight(mHeaderHeight);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		mHeaderArrow.setVisibility(View.GONE);
		mHeaderProgress.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Triggers are ignored while a load is running or while load-more is disabled.
		if (!mPullLoadEnable || mLoading) {
			return;
		}
		mLoading = true;
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || dy > 0)) {
				// Dividing by 1.8 makes the header grow slower than the finger moves, e.g. a 90 px
				// drag adds 50 px; dragging back up while it is open shrinks it.
				setHeaderHeight((int) (getHeaderHeight() + dy / 1.8f));
				mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				return true;
			}
			// The footer is the last item, so this holds when the list's end is in view and the
			// finger moves up; mPullUp adds up the upward distance.
			if (mPullLoadEnable && getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				mPullUp -= dy;
				mFooterHint.setText(mPullUp > mHeaderHeight ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		default:
			// Up, cancel and every other action end the gesture.
			mLastY = -1;
			if (!mRefreshing && getHeaderHeight() > 0) {
				// A release past the threshold starts a refresh that keeps the header open;
				// otherwise the header snaps shut.
				if (mPullRefreshEnable && getHeaderHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mPullUp > mHeaderHeight) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		// Moves that resize the header return early and never reach the superclass, so the list
		// does not scroll during a pull; every other event does reach it.
		return super.onTouchEvent(ev);
	}
}
