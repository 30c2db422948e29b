/*
 * Builds a week header and a fixed 6 by 7 grid of CalendarCell views once in the constructor, then
 * only relabels the cells when the month changes. rebuildCalendar finds the Sunday on or before
 * the 1st, stores it as firstCell and fills 42 consecutive days from there. getStrDateAtPosition
 * adds the cell index to firstCell, so both methods share the same start. Clicks report the cell
 * index to the listener, and callers mark team days through getCalendarCells.
 */
package com.jalsatro.guide.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 月历：星期表头加 6 行 7 列的日子（周日起，前后月的日子补齐）。
 * 格子按从左上到右下的位置编号，getStrDateAtPosition 给出该格的 yyyy-MM-dd。
 */
public class CalendarView extends LinearLayout {

	public interface AbOnItemClickListener {
		void onClick(int position);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private LinearLayout header;
	private ArrayList<CalendarCell> cells = new ArrayList<CalendarCell>();
	private Calendar firstCell;
	private AbOnItemClickListener listener;

	public CalendarView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		header = new LinearLayout(context);
		for (String w : WEEK) {
			TextView tv = new TextView(context);
			tv.setText(w);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLACK);
			header.addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (int r = 0; r < 6; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int c = 0; c < 7; c++) {
				CalendarCell cell = new CalendarCell(context);
				// Captured when the cell is created: 0 is top-left and 41 is bottom-right, and the
				// value does not change across rebuilds.
				final int position = cells.size();
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClick(position);
						}
					}
				});
				cells.add(cell);
				// Equal weights give seven equal columns; each row is 44dp high.
				row.addView(cell, new LayoutParams(0, dp(44), 1));
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// Starts on the current month.
		rebuildCalendar(Calendar.getInstance());
	}

	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	public void setHeaderHeight(int height) {
		// Changes the params set in the constructor; height is given in dp.
		header.getLayoutParams().height = dp(height);
		header.requestLayout();
	}

	public void setHeaderTextSize(int size) {
		for (int i = 0; i < header.getChildCount(); i++) {
			((TextView) header.getChildAt(i)).setTextSize(size);
		}
	}

	public void setHeaderBackgroundResource(int resid) {
		header.setBackgroundResource(resid);
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		this.listener = listener;
	}

	/** 按 month 所在的月重排日子，清掉各格的团标记 */
	public void rebuildCalendar(Calendar month) {
		// Cloned so that the caller's Calendar is not moved.
		Calendar cal = (Calendar) month.clone();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int thisMonth = cal.get(Calendar.MONTH);
		// Steps back to Sunday: if the 1st is a Wednesday (DAY_OF_WEEK 4), it adds 1 - 4 = -3
		// days, and a month starting on a Sunday adds 0.
		cal.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
		firstCell = (Calendar) cal.clone();
		for (CalendarCell cell : cells) {
			// Days outside thisMonth get grey text through reset.
			cell.reset(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) == thisMonth);
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	public ArrayList<CalendarCell> getCalendarCells() {
		return cells;
	}

	public String getStrDateAtPosition(int position) {
		Calendar cal = (Calendar) firstCell.clone();
		cal.add(Calendar.DAY_OF_MONTH, position);
		// Example: with firstCell on the 28th of a 31-day month, position 4 gives the 1st of the
		// next month. A new formatter is made on each call.
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}
}
