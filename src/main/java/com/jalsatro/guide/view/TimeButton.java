/*
 * Button that, on each click, calls the caller's listener, disables itself and counts down once
 * per second on its own handler, then re-enables itself when time runs out.
 */
package com.jalsatro.guide.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码按钮：点击后不可用并倒计时（textAfter），时间到后恢复（textBefore）
 */
public class TimeButton extends Button implements View.OnClickListener {
	/**
	 * Countdown length in milliseconds; only whole seconds show, because the text uses time /
	 * 1000.
	 */
	private long lenght = 60 * 1000;
	private String textAfter = "秒后重置";
	private String textBefore = "获取验证码";
	private long time;
	private OnClickListener mOnclickListener;
	private Handler han = new Handler();
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			// With the default 60000 ms, the first tick shows 60 at once; the tick 60 seconds
			// later sets 0, and since time then drops below zero, it restores the button straight
			// away.
			setText(time / 1000 + textAfter);
			time -= 1000;
			if (time < 0) {
				setEnabled(true);
				setText(textBefore);
			} else {
				han.postDelayed(this, 1000);
			}
		}
	};

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The button listens to itself, while the overridden setOnClickListener only stores the
		// caller's listener, so the countdown always runs.
		super.setOnClickListener(this);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnclickListener = l;
	}

	@Override
	public void onClick(View v) {
		if (mOnclickListener != null)
			mOnclickListener.onClick(v);
		// Removing pending ticks first stops a repeated click from running two countdowns.
		han.removeCallbacks(tick);
		time = lenght;
		setEnabled(false);
		tick.run();
	}

	/** 停止倒计时 */
	public void onDestroy() {
		// Call this when the host goes away, so pending ticks stop firing on a view that is gone.
		han.removeCallbacks(tick);
	}

	public TimeButton setTextAfter(String text) {
		textAfter = text;
		return this;
	}

	public TimeButton setTextBefore(String text) {
		textBefore = text;
		setText(text);
		return this;
	}

	public TimeButton setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}
}
