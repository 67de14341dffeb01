/*
 * Dialog that lets the user pick a start time and an end time on one shared radial clock and hands
 * all four values to a callback when Done is pressed. initialize stores the starting values, and
 * onCreateView builds the header and four labels and opens the clock on the start hour.
 * setStartTimeItemShowing and setEndTimeItemShowing set mTimePickerIndex, load that half's time
 * into the clock and highlight its label. onValueSelected uses that index to decide which half a
 * picked value belongs to. With autoAdvance, picking runs start hour, start minute, end hour, end
 * minute.
 */
package com.belronex.shop.widget.timerangepicker;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fourmob.datetimepicker.Utils;
import com.belronex.shop.R;
import com.belronex.shop.widget.dialog.DialogTitleView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Locale;

public class TimeRangePickerDialog extends TimePickerDialog {

    private static final String TAG = "TimeRangePickerDialog";

    /**
     * Values of mTimePickerIndex, naming which half of the range the shared clock is editing.
     */
    private static final int TIMEPICKER_INDEX_START = 0;
    private static final int TIMEPICKER_INDEX_END = 1;
    /**
     * Start delay in milliseconds for the label pulse, used only when delayLabelAnimate is true.
     */
    private static final int PULSE_ANIMATOR_DELAY = 300;

    /**
     * May be null; Done then just dismisses without reporting.
     */
    private OnTimeRangeSelectedListener mCallback;
    /**
     * Filled in onCreateView; the private setters write to these labels, so they can only run once
     * the view exists.
     */
    private TextView mStartHourView;
    private TextView mStartMinuteView;
    private TextView mEndHourView;
    private TextView mEndMinuteView;

    private Button mDoneButton;

    // 开始与结束均是0-23的形式
    private int mStartHour;
    private int mEndHour;
    /**
     * Minutes are kept at 0-59; the minute setters fold 60 to 0.
     */
    private int mStartMinute;
    private int mEndMinute;

    /**
     * Resolved in onCreateView: orange marks the label being edited, black marks the rest.
     */
    private int mOrange, mBlack;

    /**
     * One clock serves both halves; which half it edits depends on mTimePickerIndex.
     */
    private RadialPickerLayout mTimePicker;

    /**
     * Starts at 0, which is TIMEPICKER_INDEX_START. It is written only by the two showing methods
     * and read by onValueSelected to route values.
     */
    private int mTimePickerIndex;

    /**
     * Null or empty hides the header view.
     */
    private String mTitle;

    /**
     * Hours arrive as 0-23 and minutes as 0-59, passed exactly as set, so an end earlier than the
     * start, such as 22:00 to 06:00, is reported unchanged.
     */
    public interface OnTimeRangeSelectedListener {
        void onTimeRangeSelected(int hourofdayStart, int minuteStart, int hourofdayEnd, int minuteEnd);
    }

    /**
     * Both halves start at the given time, so 9 and 30 give 09:30 to 09:30 until the user moves
     * the end.
     */
    public static TimeRangePickerDialog newInstance(
            OnTimeRangeSelectedListener callback, int hourOfDay,
            int minute, String title) {
        TimeRangePickerDialog ret = new TimeRangePickerDialog();
        ret.initialize(callback, hourOfDay, minute, title);
        return ret;
    }

    /**
     * Must run before onCreateView, which reads these fields; without it, both times start at
     * 00:00 and the header is hidden.
     */
    public void initialize(OnTimeRangeSelectedListener callback, int hourOfDay,
                           int minute, String title) {
        mCallback = callback;
        mStartHour = hourOfDay;
        mStartMinute = minute;
        mEndHour = hourOfDay;
        mEndMinute = minute;
        mTitle = title;
    }

    public void setOnTimeRangeSelectedListener(
            OnTimeRangeSelectedListener callback) {
        mCallback = callback;
    }

    /**
     * Only stores the fields. The labels and clock read them in onCreateView, so a call after the
     * view is built leaves the display unchanged.
     */
    @Override
    public void setStartTime(int hourOfDay, int minute) {
        mStartHour = hourOfDay;
        mStartMinute = minute;
    }

    /**
     * Same as setStartTime, but for the end half.
     */
    public void setEndTime(int hourOfDay, int minute) {
        mEndHour = hourOfDay;
        mEndMinute = minute;
    }

    protected DialogTitleView headerVw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is built, leaving
        // DialogTitleView as the only title.
        setStyle(STYLE_NO_TITLE, R.style.dialog_common);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // requestFeature must be called before the window gets content, so it comes first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.timerange_picker_dialog, null);
        headerVw = (DialogTitleView) view.findViewById(R.id.timerange_picker_dialog_header);
        if (mTitle != null && mTitle.length() > 0) {
            headerVw.titleTv.setText(mTitle);
            headerVw.setVisibility(View.VISIBLE);
        } else {
            headerVw.setVisibility(View.GONE);
        }

        Resources res = getResources();
        mOrange = res.getColor(R.color.text_color_orange);
        mBlack = res.getColor(R.color.numbers_text_color);
        mStartHourView = (TextView) view.findViewById(R.id.start_hours);
        mStartMinuteView = (TextView) view.findViewById(R.id.start_minutes);
        mEndHourView = (TextView) view.findViewById(R.id.end_hours);
        mEndMinuteView = (TextView) view.findViewById(R.id.end_minutes);

        // Prepare picker layout.
        mTimePicker = (RadialPickerLayout) view.findViewById(R.id.time_picker);
        // Picks from the clock arrive in onValueSelected.
        mTimePicker.setOnValueSelectedListener(this);
        // Seeds the clock with the start time, matching the start hour shown next.
        mTimePicker.initialize(getActivity(), mStartHour, mStartMinute,
                false, false);

        /* 应该默认显示开始时间设置 */
        setStartTimeItemShowing(HOUR_INDEX, false, true);
        mTimePicker.invalidate();

        // Tapping a label jumps the clock to that field with the circle animated and an undelayed
        // pulse, then tries a vibration.
        mStartHourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStartTimeItemShowing(HOUR_INDEX, true, false);
                mTimePicker.tryVibrate();
            }
        });
        mStartMinuteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStartTimeItemShowing(MINUTE_INDEX, true, false);
                mTimePicker.tryVibrate();
            }
        });
        mEndHourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setEndTimeItemShowing(HOUR_INDEX, true, false);
                mTimePicker.tryVibrate();
            }
        });
        mEndMinuteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setEndTimeItemShowing(MINUTE_INDEX, true, false);
                mTimePicker.tryVibrate();
            }
        });

        mDoneButton = (Button) view.findViewById(R.id.timerage_done_button);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDoneButtonClick();
            }
        });

        // Fill all four labels from the fields; the minute setters also announce their text for
        // accessibility.
        setStartHour(mStartHour);
        setStartMinute(mStartMinute);
        setEndHour(mEndHour);
        setEndMinute(mEndMinute);
        return view;
    }

    /**
     * Reports the four stored fields rather than the label text, then dismisses whether or not a
     * callback is set.
     */
    private void onDoneButtonClick() {
        mTimePicker.tryVibrate();
        if (mCallback != null) {
            mCallback.onTimeRangeSelected(mStartHour, mStartMinute, mEndHour, mEndMinute);
        }
        dismiss();
    }

    /**
     * pickerIndex says which field the clock changed, and mTimePickerIndex says which half it goes
     * to. autoAdvance moves the clock to the next field in the order start hour, start minute, end
     * hour, end minute.
     */
    @Override
    public void onValueSelected(int pickerIndex, int newValue, boolean autoAdvance) {
        if (mTimePickerIndex == TIMEPICKER_INDEX_START) {
            if (pickerIndex == HOUR_INDEX) {
                setStartHour(newValue);
                if (autoAdvance) {
                    /** 小时时间设置完自动滚动到分钟时间设置 ******/
                    setStartTimeItemShowing(MINUTE_INDEX, true, true);
                }
            } else if (pickerIndex == MINUTE_INDEX) {
                setStartMinute(newValue);
                if (autoAdvance) {
                    /** 设置完开始的分钟时间后自动滚动到结束时间设置中的小时 ******/
                    setEndTimeItemShowing(HOUR_INDEX, true, true);
                }
            } else if (pickerIndex == AMPM_INDEX) {
                // Switching AM/PM on the clock toggles the stored start hour by 12.
                updateStartAmPmDisplay(newValue);
            }
        } else if (mTimePickerIndex == TIMEPICKER_INDEX_END) {
            if (pickerIndex == HOUR_INDEX) {
                setEndHour(newValue);
                if (autoAdvance) {
                    /** 结束小时设置完后自动滚动到结束分钟时间的设置 ******/
                    setEndTimeItemShowing(MINUTE_INDEX, true, true);
                }
            } else if (pickerIndex == MINUTE_INDEX) {
                // End minute is the last field, so nothing advances after it.
                setEndMinute(newValue);
            } else if (pickerIndex == AMPM_INDEX) {
                updateEndAmPmDisplay(newValue);
            }
        }
    }

    /*************************************
     * 开始时间
     ***********************************/
    private void setStartHour(int value) {
        // Zero-pads to two digits, so 7 shows as 07.
        String text = String.format("%02d", value);
        mStartHourView.setText(text);
        mStartHour = value;
    }

    private void setStartMinute(int value) {
        // Folding 60 to 0 keeps the stored minute at 0-59 and shows 00.
        if (value == 60) {
            value = 0;
        }
        String text = String.format(Locale.getDefault(), "%02d", value);
        // Announces the new minute text for accessibility through the clock view.
        Utils.tryAccessibilityAnnounce(mTimePicker, text);
        mStartMinuteView.setText(text);
        mStartMinute = value;
    }

    private void updateStartAmPmDisplay(int amOrPm) {
        // Depends only on the current hour, not on amOrPm: 9 becomes 21, and 21 becomes (21 + 12)
        // % 24 = 9.
        mStartHour = (mStartHour + 12) % 24;
        setStartHour(mStartHour);
    }

    /*************************************
     * 结束时间
     ***********************************/
    private void setEndHour(int value) {
        // Mirrors setStartHour for the end label.
        String text = String.format("%02d", value);
        mEndHourView.setText(text);
        mEndHour = value;
    }

    private void setEndMinute(int value) {
        // Folds 60 to 0, as setStartMinute does.
        if (value == 60) {
            value = 0;
        }
        String text = String.format(Locale.getDefault(), "%02d", value);
        Utils.tryAccessibilityAnnounce(mTimePicker, text);
        mEndMinuteView.setText(text);
        mEndMinute = value;
    }

    private void updateEndAmPmDisplay(int amOrPm) {
        // Same toggle as the start half, so 14 becomes 2.
        mEndHour = (mEndHour + 12) % 24;
        setEndHour(mEndHour);
    }

    /**
     * 开始
     ********/
    private void setStartTimeItemShowing(int index, boolean animateCircle, boolean delayLabelAnimate) {
        // Set the current level of the timepicker
        mTimePickerIndex = TIMEPICKER_INDEX_START;
        // Switches the clock between the hour and minute dial.
        mTimePicker.setCurrentItemShowing(index, animateCircle);
        // Reloads the start time, because the shared clock may still hold the end time.
        mTimePicker.setTime(mStartHour, mStartMinute);
        // Hours 12-23 select PM and 0-11 select AM, so 14 gives PM.
        mTimePicker.setAmOrPm(mStartHour >= 12 ? PM : AM);
        TextView labelToAnimate;
        if (index == HOUR_INDEX) {
            labelToAnimate = mStartHourView;
        } else {
            labelToAnimate = mStartMinuteView;
        }
        // Only the edited start field turns orange, and both end labels go black, so one label at
        // a time is highlighted.
        int hourColor = (index == HOUR_INDEX) ? mOrange : mBlack;
        int minuteColor = (index == MINUTE_INDEX) ? mOrange : mBlack;
        mStartHourView.setTextColor(hourColor);
        mStartMinuteView.setTextColor(minuteColor);
        mEndHourView.setTextColor(mBlack);
        mEndMinuteView.setTextColor(mBlack);
        ObjectAnimator pulseAnimator = Utils.getPulseAnimator(labelToAnimate, 0.85f, 1.1f);
        // Automatic switches delay the pulse by PULSE_ANIMATOR_DELAY; taps pulse at once.
        if (delayLabelAnimate) {
            pulseAnimator.setStartDelay(PULSE_ANIMATOR_DELAY);
        }
        pulseAnimator.start();
    }

    /**
     * 结束
     *********/
    private void setEndTimeItemShowing(int index, boolean animateCircle, boolean delayLabelAnimate) {
        // Same steps as setStartTimeItemShowing, for the end half: later picks go to the end
        // fields, and the clock loads the end time.
        mTimePickerIndex = TIMEPICKER_INDEX_END;
        mTimePicker.setCurrentItemShowing(index, animateCircle);
        mTimePicker.setTime(mEndHour, mEndMinute);
        mTimePicker.setAmOrPm(mEndHour >= 12 ? PM : AM);
        TextView labelToAnimate;
        if (index == HOUR_INDEX) {
            labelToAnimate = mEndHourView;
        } else {
            labelToAnimate = mEndMinuteView;
        }
        int hourColor = (index == HOUR_INDEX) ? mOrange : mBlack;
        int minuteColor = (index == MINUTE_INDEX) ? mOrange : mBlack;
        // Start labels go black so that only the edited end field shows orange.
        mStartHourView.setTextColor(mBlack);
        mStartMinuteView.setTextColor(mBlack);
        mEndHourView.setTextColor(hourColor);
        mEndMinuteView.setTextColor(minuteColor);
        ObjectAnimator pulseAnimator = Utils.getPulseAnimator(labelToAnimate, 0.85f, 1.1f);
        if (delayLabelAnimate) {
            pulseAnimator.setStartDelay(PULSE_ANIMATOR_DELAY);
        }
        pulseAnimator.start();
    }
}
