/*
 * Drives IssueDayPickerActivity with an intent holding a start date, an end date and a 30-day
 * limit, then taps day cells and presses the header's top-right button to check how ranges form
 * and when confirming is refused. Each tap scrolls the DayPickerView to the target's month and
 * lets the main looper run. It then searches the view tree for the cell tagged with that
 * CalendarDay. Dates are counted from the first of the current month, and tap treats list position
 * 0 as the current month.
 */
package com.belronex.shop.module.issue.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.calendarlistview.library.DayPickerView;
import com.andexert.calendarlistview.library.SimpleMonthAdapter.CalendarDay;
import com.belronex.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 有效期选择：点日期组成起止范围，确认时检查缺少结束日和超出允许天数
 */
@RunWith(RobolectricTestRunner.class)
public class IssueDayPickerActivityTest {

	/**
	 * Set by the test before any helper runs; text, confirm and tap all read these fields.
	 */
	private IssueDayPickerActivity activity;
	private DayPickerView dayPicker;

	@Test
	public void tapsMakeRangeAndConfirmKeepsItWithinValidDays() {
		// The range day(0) to day(9) counts both ends, which gives the 10 days the label shows
		// below.
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("name", "有效期")
				.putExtra("startDate", day(0)).putExtra("endDate", day(9)).putExtra("validDay", 30);
		intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), IssueDayPickerActivity.class);
		// setup() takes the activity through create, start and resume, so its views exist before
		// the lookups below.
		ActivityController<IssueDayPickerActivity> controller = Robolectric.buildActivity(IssueDayPickerActivity.class, intent).setup();
		activity = controller.get();
		dayPicker = activity.findViewById(R.id.daypicker_issue_validate);
		assertEquals("共10天", text(R.id.tv_daypicker_day));
		// 2个月（30/30+1）
		assertEquals(2, dayPicker.getAdapter().getCount());

		// 已有完整范围时再点一天：重新开始，缺结束日
		tap(day(5));
		// A tap on a complete range starts a new one with only a start day, so confirm has no end
		// day to accept.
		confirm();
		assertEquals("请选择结束日期", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_daypicker_day).getVisibility());

		// 结束日超出30天（含首尾）
		tap(day(35));
		// Day 5 to day 35, counting both ends, is 31 days, one over the limit. The label still
		// shows it; only confirm refuses it.
		assertEquals("共31天", text(R.id.tv_daypicker_day));
		confirm();
		assertEquals("有效期最长30天", ShadowToast.getTextOfLatestToast());
		// A refused confirm leaves the picker open, so the next taps act on the same screen.
		assertFalse(activity.isFinishing());

		// 先点后一天再点前一天：两者交换
		tap(day(12));
		// The tap on day 12 started a fresh range, and the earlier day 6 becomes its start: 6 to
		// 12 inclusive is 7 days.
		tap(day(6));
		assertEquals("共7天", text(R.id.tv_daypicker_day));
		confirm();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// Dates are compared as yyyyMMdd strings, so the time of day inside each CalendarDay plays
		// no part.
		assertEquals(day(6).toString("yyyyMMdd"), ((CalendarDay) result.getSerializableExtra("startDate")).toString("yyyyMMdd"));
		assertEquals(day(12).toString("yyyyMMdd"), ((CalendarDay) result.getSerializableExtra("endDate")).toString("yyyyMMdd"));
	}

	/**
	 * 本月1日之后的第几天，落在显示的两个月里
	 */
	private static CalendarDay day(int fromFirst) {
		// Starts from the current time, then moves to day 1 so that the offsets count from the
		// month's start.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// add rolls into the next month. For example, day(35) in a 31-day month gives day 5 of the
		// next month, and in a 28-day month it gives day 8, so it always falls on the second page.
		calendar.add(Calendar.DAY_OF_MONTH, fromFirst);
		return new CalendarDay(calendar.getTimeInMillis());
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void confirm() {
		activity.findViewById(R.id.ll_common_header_topright).performClick();
	}

	/**
	 * 滚到那一天所在的月份，点它的日期格
	 */
	private void tap(CalendarDay target) {
		Calendar now = Calendar.getInstance();
		Calendar date = Calendar.getInstance();
		date.setTime(target.getDate());
		// Months between now and the target, across years. For example, now in December and the
		// target in January gives (1)*12 + 0 - 11 = 1.
		int month = (date.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + date.get(Calendar.MONTH) - now.get(Calendar.MONTH);
		dayPicker.setSelection(month);
		// Lets the list lay out the newly selected month so its day cells exist before the search.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View cell = find(dayPicker, target.toString("yyyyMMdd"));
		assertTrue("day cell shown: " + target.toString("yyyyMMdd"), cell != null);
		cell.performClick();
		// Runs the work the click posts, so the label and range are updated before the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static View find(View view, String key) {
		// Depth-first search that returns the first view whose tag is a CalendarDay with the same
		// yyyyMMdd key, or null if no view matches.
		if (view.getTag() instanceof CalendarDay && ((CalendarDay) view.getTag()).toString("yyyyMMdd").equals(key)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
