/*
 * Replacement for the calendar list library (com.andexert.calendarlistview), which no registry
 * serves: only the members that the app calls, written from its callers.
 */
package com.andexert.calendarlistview.library;

/**
 * Receives the days tapped in a DayPickerView.
 */
public interface DatePickerController {

	/**
	 * The last year whose months the picker may show.
	 */
	int getMaxYear();

	/**
	 * A day was tapped; month is 0-based as in Calendar.MONTH.
	 */
	void onDayOfMonthSelected(int year, int month, int day);

	/**
	 * Both ends of the range are set.
	 */
	void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
