/*
 * Date helpers built on one parser and one midnight-truncation step: parseDate feeds the hour and
 * minute readers, and startOfDay feeds both the today value and the day difference. All calendar
 * work uses the default time zone and locale.
 */
package com.belronex.shop.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

	/**
	 * 86,400,000 fits in an int, so the multiplication does not overflow.
	 */
	private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;

	/**
	 * 按格式解析日期，为空或格式不符时返回null
	 */
	public static Date parseDate(String date, String format) {
		if (StringUtils.isEmpty(date)) {
			return null;
		}
		try {
			// A new formatter per call, since SimpleDateFormat is not thread-safe and must not be
			// shared.
			SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
			// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
			// over.
			formatter.setLenient(false);
			return formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 时间字符串中的小时（0-23），无法解析时为0
	 */
	public static int getTimeHour(String time, String format) {
		return getTimeField(time, format, Calendar.HOUR_OF_DAY);
	}

	/**
	 * 时间字符串中的分钟，无法解析时为0
	 */
	public static int getTimeMinute(String time, String format) {
		return getTimeField(time, format, Calendar.MINUTE);
	}

	/**
	 * 今天零点
	 */
	public static Date getToday() {
		return startOfDay(new Date());
	}

	/**
	 * 从startDate到endDate相隔的天数，按日历日计算；endDate在前时为负数
	 */
	public static int calculateDayDiffs(Date startDate, Date endDate) {
		// Both ends are truncated to midnight first, so 23:59 on one day to 00:01 the next gives
		// 1, while 00:01 to 23:59 of the same day gives 0.
		long start = startOfDay(startDate).getTime();
		long end = startOfDay(endDate).getTime();
		// 四舍五入，夏令时切换的那天差一小时也算整天
		return (int) Math.round((double) (end - start) / DAY_MILLIS);
	}

	/**
	 * A failed parse yields 0, the same value as a real midnight hour or a zero minute.
	 */
	private static int getTimeField(String time, String format, int field) {
		Date date = parseDate(time, format);
		if (date == null) {
			return 0;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(field);
	}

	/**
	 * Clears every field below the day, keeping the date in the default time zone.
	 */
	private static Date startOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
}
