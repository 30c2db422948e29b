/*
 * One day in the calendar. Its colours are recomputed whenever one of the four team flags or the
 * in-month state changes, so the setters can be called in any order.
 */
package com.jalsatro.guide.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** 日历中的一天；有团的日子按团的首日、末日、中间日、单日着色 */
public class CalendarCell extends TextView {
	private boolean isFirst, isLast, hasRecord, isOnly;
	private boolean inMonth = true;

	public CalendarCell(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Called on every rebuild, so that team marks from the previous month do not carry over.
	 */
	void reset(int day, boolean inMonth) {
		this.inMonth = inMonth;
		isFirst = isLast = hasRecord = isOnly = false;
		setText(String.valueOf(day));
		update();
	}

	public void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
		update();
	}

	public void setIsLast(boolean isLast) {
		this.isLast = isLast;
		update();
	}

	public void setHasRecord(boolean hasRecord) {
		this.hasRecord = hasRecord;
		update();
	}

	public void setIsOnly(boolean isOnly) {
		this.isOnly = isOnly;
		update();
	}

	private void update() {
		// A first, last or only day takes the darker shade, even when hasRecord is also set. A day
		// with no flags is transparent, with grey text if it lies outside the month.
		if (isFirst || isLast || isOnly) {
			setBackgroundColor(Color.rgb(48, 160, 120));
			setTextColor(Color.BLACK);
		} else if (hasRecord) {
			setBackgroundColor(Color.rgb(170, 225, 200));
			setTextColor(Color.BLACK);
		} else {
			setBackgroundColor(Color.TRANSPARENT);
			setTextColor(inMonth ? Color.BLACK : Color.GRAY);
		}
	}
}
