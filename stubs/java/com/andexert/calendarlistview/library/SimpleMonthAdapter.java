/*
 * Replacement for the calendar list library (com.andexert.calendarlistview), which no registry
 * serves: the months of a DayPickerView with their day cells and the chosen range. Only the
 * members that the app calls, written from its callers.
 */
package com.andexert.calendarlistview.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One row per month. Tapping a day reports it to the controller; the first tap sets the start,
 * the second the end (an earlier day swaps them), a third starts a new range.
 */
public class SimpleMonthAdapter extends BaseAdapter {

	private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
	private static final int COLOR_TEXT = Color.rgb(0x33, 0x33, 0x33);
	private static final int COLOR_WEEK = Color.rgb(0xbb, 0xbb, 0xbb);
	private static final int COLOR_SELECTED = Color.rgb(0xff, 0x76, 0x1a);
	private static final int COLOR_RANGE = Color.rgb(0xff, 0xe2, 0xcc);

	private final Context mContext;
	private final DatePickerController mController;
	private final Calendar mFirstMonth;
	private final int mMonthCount;
	private final SelectedDays<CalendarDay> mSelectedDays = new SelectedDays<CalendarDay>();

	public SimpleMonthAdapter(Context context, DatePickerController controller, int monthCount) {
		mContext = context;
		mController = controller;
		mFirstMonth = Calendar.getInstance();
		int year = mFirstMonth.get(Calendar.YEAR);
		int month = mFirstMonth.get(Calendar.MONTH);
		mFirstMonth.clear();
		mFirstMonth.set(year, month, 1);
		// 不超过最大年份的十二月
		int monthsLeft = (controller.getMaxYear() - year) * 12 + 12 - month;
		mMonthCount = Math.max(1, Math.min(monthCount, monthsLeft));
	}

	@Override
	public int getCount() {
		return mMonthCount;
	}

	@Override
	public Calendar getItem(int position) {
		Calendar month = (Calendar) mFirstMonth.clone();
		month.add(Calendar.MONTH, position);
		return month;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each month here is a vertical LinearLayout of TextView cells, with one row of fixed Chinese
	 * weekday labels, and each tap is caught by a click listener on a cell. The library draws each
	 * month as one SimpleMonthView on a canvas instead.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Calendar month = getItem(position);
		int year = month.get(Calendar.YEAR);
		int monthOfYear = month.get(Calendar.MONTH);
		LinearLayout monthView = new LinearLayout(mContext);
		monthView.setOrientation(LinearLayout.VERTICAL);
		int padding = dp(8);
		monthView.setPadding(padding, padding, padding, padding);

		TextView title = newCell(String.format(Locale.getDefault(), "%d年%d月", year, monthOfYear + 1));
		title.setTypeface(Typeface.DEFAULT_BOLD);
		monthView.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(36)));
		LinearLayout row = newRow(monthView);
		for (String weekDay : WEEK_DAYS) {
			TextView label = newCell(weekDay);
			label.setTextColor(COLOR_WEEK);
			row.addView(label, cellParams());
		}

		int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		row = null;
		for (int cell = 0; cell < blanks + days; cell++) {
			if (cell % 7 == 0) {
				row = newRow(monthView);
			}
			if (cell < blanks) {
				row.addView(newCell(""), cellParams());
				continue;
			}
			final CalendarDay day = new CalendarDay(year, monthOfYear, cell - blanks + 1);
			TextView dayView = newCell(String.valueOf(day.day));
			dayView.setTag(day);
			fillDayState(dayView, day);
			row.addView(dayView, cellParams());
		}
		// 补齐最后一行
		while (row.getChildCount() < 7) {
			row.addView(newCell(""), cellParams());
		}
		return monthView;
	}

	/**
	 * Takes one end of the range: a null day is skipped.
	 */
	public void setSelectedDay(CalendarDay day) {
		if (day == null) {
			return;
		}
		CalendarDay first = mSelectedDays.getFirst();
		if (first == null || mSelectedDays.getLast() != null) {
			mSelectedDays.setFirst(day);
			mSelectedDays.setLast(null);
		} else if (day.key() < first.key()) {
			mSelectedDays.setFirst(day);
			mSelectedDays.setLast(first);
		} else {
			mSelectedDays.setLast(day);
		}
		if (mSelectedDays.getLast() != null) {
			mController.onDateRangeSelected(mSelectedDays);
		}
		notifyDataSetChanged();
	}

	private void onDayClick(CalendarDay day) {
		mController.onDayOfMonthSelected(day.year, day.month, day.day);
		setSelectedDay(day);
	}

	private void fillDayState(TextView dayView, final CalendarDay day) {
		int key = day.key();
		CalendarDay first = mSelectedDays.getFirst();
		CalendarDay last = mSelectedDays.getLast();
		if ((first != null && key == first.key()) || (last != null && key == last.key())) {
			dayView.setBackgroundColor(COLOR_SELECTED);
			dayView.setTextColor(Color.WHITE);
		} else if (first != null && last != null && key > first.key() && key < last.key()) {
			dayView.setBackgroundColor(COLOR_RANGE);
		}
		dayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDayClick(day);
			}
		});
	}

	private LinearLayout newRow(LinearLayout monthView) {
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		monthView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
		return row;
	}

	private TextView newCell(String text) {
		TextView cell = new TextView(mContext);
		cell.setGravity(Gravity.CENTER);
		cell.setTextColor(COLOR_TEXT);
		cell.setText(text);
		return cell;
	}

	private LinearLayout.LayoutParams cellParams() {
		return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
	}

	private int dp(int value) {
		return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The two ends of the chosen range; the end is null until it is chosen.
	 */
	public static class SelectedDays<K> implements Serializable {
		private static final long serialVersionUID = 1L;
		private K first;
		private K last;

		public K getFirst() {
			return first;
		}

		public void setFirst(K first) {
			this.first = first;
		}

		public K getLast() {
			return last;
		}

		public void setLast(K last) {
			this.last = last;
		}
	}

	/**
	 * One day; month is 0-based as in Calendar.MONTH.
	 */
	public static class CalendarDay implements Serializable {
		private static final long serialVersionUID = 1L;
		int year;
		int month;
		int day;

		public CalendarDay(long timeInMillis) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timeInMillis);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}

		public CalendarDay(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}

		/**
		 * Midnight at the start of the day.
		 */
		public Date getDate() {
			Calendar calendar = Calendar.getInstance();
			// Clearing every field before setting the date leaves the time at midnight, unlike the
			// library's CalendarDay, which sets the date on a Calendar that keeps the current time
			// of day.
			calendar.clear();
			calendar.set(year, month, day);
			return calendar.getTime();
		}

		public String toString(String format) {
			return new SimpleDateFormat(format, Locale.getDefault()).format(getDate());
		}

		int key() {
			return year * 10000 + month * 100 + day;
		}
	}
}
