package com.vallanor.impay.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {
	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** 按格式输出日期 */
	public static String getStringByDate(Date date, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	public static Calendar getCalendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	/** 日期加减天数 */
	public static Date addDay(Calendar calendar, int days) {
		Calendar c = (Calendar) calendar.clone();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/** 从 start 到 end 相隔的天数（按日历日计，end 在前为负） */
	public static int getIntervalDays(Date start, Date end) {
		return (int) Math.round((dayStart(end) - dayStart(start)) / 86400000.0);
	}

	private static long dayStart(Date date) {
		Calendar c = getCalendar(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** yyyy-MM-dd 日期是星期几，格式不对时为空串 */
	public static String getWeek(String date) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
			return WEEKS[getCalendar(d).get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException e) {
			return "";
		}
	}
}
