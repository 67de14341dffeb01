/*
 * Replacement for the calendar list library (com.andexert.calendarlistview), which no registry
 * serves: a plain list of months whose day taps make a start and end range, reported to the
 * DatePickerController. Only the members that the app calls, written from its callers.
 */
package com.andexert.calendarlistview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Scrolling list of months, starting with the current one.
 */
public class DayPickerView extends ListView {

	private SimpleMonthAdapter mAdapter;

	public DayPickerView(Context context) {
		super(context);
	}

	public DayPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows monthCount months from the current one, none after December of the controller's
	 * maximum year, and reports the taps to the controller.
	 */
	public void setController(DatePickerController controller, int monthCount) {
		mAdapter = new SimpleMonthAdapter(getContext(), controller, monthCount);
		setAdapter(mAdapter);
	}

	@Override
	public SimpleMonthAdapter getAdapter() {
		return mAdapter;
	}
}
