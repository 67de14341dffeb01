/*
 * Lets the user pick a start and end day on a calendar and returns them to the caller. initData
 * reads the preset range, the allowed length and a name from the launching intent. initView draws
 * the header, the range text and the day count, and sizes the calendar. onDayOfMonthSelected moves
 * startDay and endDay on each tap and redraws the text. onTopRightClick checks the range against
 * validDay and, if it passes, returns both days with RESULT_OK.
 */
package com.belronex.shop.module.issue.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.DayPickerView;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.utils.StringUtils;
import com.belronex.shop.utils.VersionUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Calendar;

public class IssueDayPickerActivity extends ShopActivity implements DatePickerController{
	
	/**
	 * These keys are used both for the incoming range and for the result intent, so the caller
	 * reads the days back under the same names.
	 */
	public static final String DAYPICKER_KEY_STARTDATE = "startDate";
	public static final String DAYPICKER_KEY_ENDDATE = "endDate";
	public static final String DAYPICKER_KEY_NAME = "name";
	public static final String DAYPICKER_KEY_VALIDDAY = "validDay";
	private static final String DAYPICKER_FORMAT_VALIDATE = "MM月dd日";
	
	@Bind(R.id.header_status_bar)
	View headerStatusBar;
	@Bind(R.id.rl_common_header)
	RelativeLayout rlHeader;
	@Bind(R.id.tv_common_header_title)
	TextView tvHeaderTitle;
	@Bind(R.id.ll_common_header_topright)
	LinearLayout llHeaderTopRight;
	@Bind(R.id.tv_common_header_topright)
	TextView tvHeaderTopRight;
	@Bind(R.id.daypicker_issue_validate)
	DayPickerView daypickerValidate;
	@Bind(R.id.tv_daypicker_validate_name)
	TextView tvValidateName;
	@Bind(R.id.tv_daypicker_validate)
	TextView tvValidate;
	@Bind(R.id.tv_daypicker_day)
	TextView tvDay;
	
	private SimpleMonthAdapter.CalendarDay startDay;
	private SimpleMonthAdapter.CalendarDay endDay;
	private int maxSpan;
	private int validDay;
	@Override
	public int getViewLayoutId() {
		return R.layout.activity_issue_daypicker;
	}

	@Override
	public void initData() {
		Intent _intent = getIntent();
		if (_intent != null) {
			startDay = (SimpleMonthAdapter.CalendarDay) _intent.getSerializableExtra(DAYPICKER_KEY_STARTDATE);
			endDay = (SimpleMonthAdapter.CalendarDay) _intent.getSerializableExtra(DAYPICKER_KEY_ENDDATE);
			// Defaults to 30 days when the caller gives none, which makes maxSpan 30 / 30 + 1 = 2;
			// 90 days would give 4.
			validDay = _intent.getIntExtra(DAYPICKER_KEY_VALIDDAY, 30);
			maxSpan = validDay / 30 + 1;
			String _name = _intent.getStringExtra(DAYPICKER_KEY_NAME);
			// This sets tvValidateName, so the views must already be bound when initData runs.
			if (StringUtils.isNotEmpty(_name))
				tvValidateName.setText(_name);
		}
	}

	@Override
	public void initView(Bundle savedInstanceState, View hostView) {
		initHeaderView();
		String _startStr = "";
		String _endStr = "";
		if (startDay != null)
			_startStr = startDay.toString(DAYPICKER_FORMAT_VALIDATE);
		if (endDay != null)
			_endStr = endDay.toString(DAYPICKER_FORMAT_VALIDATE);
		String _format = getString(R.string.issue_discount_validate_format);
		tvValidate.setText(String.format(_format, _startStr, _endStr));
		_format = getString(R.string.issue_discount_day_format);
		tvDay.setVisibility(View.GONE);
		if (startDay != null && endDay != null) {
			long _endMS = endDay.getDate().getTime();
			long _startMS = startDay.getDate().getTime();
			// Adding one hour before the integer division keeps a gap that is an hour short of
			// whole days from losing a day. The final +1 counts both ends: March 1 to March 3 is 2
			// days of milliseconds, which divides to 2, plus 1 gives 3.
			int _dayVal = (int) ((_endMS - _startMS + 60 * 60 * 1000) / (24 * 60 * 60 * 1000)) + 1;
			tvDay.setVisibility(View.VISIBLE);
			tvDay.setText(String.format(_format, String.valueOf(_dayVal)));
		}
		daypickerValidate.setController(this, maxSpan);
		daypickerValidate.getAdapter().setSelectedDay(startDay);
		daypickerValidate.getAdapter().setSelectedDay(endDay);
	}

	@Override
	public void registerListener() {
	}

	@Override
	public int getMaxYear() {
		Calendar _calendar = Calendar.getInstance();
		int _year = _calendar.get(Calendar.YEAR);
		int _month = _calendar.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, so with maxSpan 2 November (10 + 2 = 12) keeps this year,
		// while December (11 + 2 = 13) moves the last year up by one.
		if (_month + maxSpan > 12)
			_year++;
		return _year;
	}
	
	@Override
	public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
		
	}

	@Override
	public void onDayOfMonthSelected(int year, int month, int day) {
		SimpleMonthAdapter.CalendarDay _day = new SimpleMonthAdapter.CalendarDay(year, month, day);
		// This test reduces to both days being set, so a tap after a complete range starts a new
		// range at the tapped day.
		if ((startDay == null || endDay != null) && startDay != null) {
			startDay = _day;
			endDay = null;
		} else if (startDay == null) {
			startDay = _day;
			endDay = null;
		} else {
			long _start = startDay.getDate().getTime();
			long _end = _day.getDate().getTime();
			if (_start > _end) {
				endDay = startDay;
				startDay = _day;
			} else {
				endDay = _day;
			}
		}
		// Every branch above leaves startDay set, so it is formatted without a null check; endDay
		// is null after a first tap and then shows as empty text.
		String _startStr = startDay.toString(DAYPICKER_FORMAT_VALIDATE);
		String _endStr = "";
		if (endDay != null)
			_endStr = endDay.toString(DAYPICKER_FORMAT_VALIDATE);
		String _format = getResources().getString(R.string.issue_discount_validate_format);
		tvValidate.setText(String.format(_format, _startStr, _endStr));
		_format = getString(R.string.issue_discount_day_format);
		tvDay.setVisibility(View.GONE);
		if (startDay != null && endDay != null) {
			long _endMS = endDay.getDate().getTime();
			long _startMS = startDay.getDate().getTime();
			int _dayVal = (int) ((_endMS - _startMS + 60 * 60 * 1000) / (24 * 60 * 60 * 1000)) + 1;
			tvDay.setVisibility(View.VISIBLE);
			tvDay.setText(String.format(_format, String.valueOf(_dayVal)));
		}
	}

	@Override
	public void onTopRightClick(View view) {
		if (startDay == null || startDay.getDate() == null) {
			makeToast(R.string.tip_issue_chooser_invalid_start);
		} else {
			if (endDay == null || endDay.getDate() == null) {
				makeToast(R.string.tip_issue_chooser_invalid_end);
			} else {
				// 有效时长验证
				Calendar _toDateTime = Calendar.getInstance();
				_toDateTime.setTime(startDay.getDate());
				// The last allowed end day is validDay - 1 days after the start, counting the
				// start itself. With validDay 30 and a March 1 start, the limit is March 30 and a
				// March 31 end is rejected.
				_toDateTime.add(Calendar.DAY_OF_MONTH, validDay - 1);
				if (endDay.getDate().after(_toDateTime.getTime())) {
					String _msgFormat = getString(R.string.issue_daypicker_toolong);
					makeToast(String.format(_msgFormat, validDay));
				} else {
					Intent _resultIntent = new Intent();
					_resultIntent.putExtra(DAYPICKER_KEY_STARTDATE, startDay);
					_resultIntent.putExtra(DAYPICKER_KEY_ENDDATE, endDay);
					setResult(Activity.RESULT_OK, _resultIntent);
					backActivityOnlyFinish();
				}
			}
		}
	}
	
	/**
	 * 设置页面头
	 */
	private void initHeaderView() {
		if (VersionUtils.hasKitkat()) {
			SystemBarTintManager.SystemBarConfig _config = systemBarTintManager.getConfig();
			// The cast needs the placeholder's parent to be a LinearLayout; on KitKat and later it
			// is sized to the status bar and coloured like the header.
			LinearLayout.LayoutParams _linearParams = (LinearLayout.LayoutParams) headerStatusBar.getLayoutParams();
			_linearParams.height = _config.getStatusBarHeight(); //高度设为状态栏高度
			headerStatusBar.setLayoutParams(_linearParams);
			headerStatusBar.setBackgroundResource(R.color.app_header_color);
		}
		rlHeader.setVisibility(View.VISIBLE);
		rlHeader.setBackgroundResource(R.color.app_header_color);
		tvHeaderTitle.setText(R.string.issue_discount_validate_label);
		llHeaderTopRight.setVisibility(View.VISIBLE);
		tvHeaderTopRight.setVisibility(View.VISIBLE);
		tvHeaderTopRight.setText(R.string.issue_issue_confirm);
	}
}
