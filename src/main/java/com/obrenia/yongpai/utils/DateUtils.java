/*
 * Turns timestamps, durations and date strings into display text, and provides instance methods
 * for the start of the current week and month and for today's date. Each formatter is created per
 * call with the default locale and time zone. The parsing helpers fall back to the current time on
 * failure instead of returning null.
 */
package com.obrenia.yongpai.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class DateUtils {

	/**
	 * 獲取指定時長的單位,yyyy年MM月dd日hh小时mm分钟前
	 * 
	 * @param time
	 * @return
	 */
	public static final String formatRelativeTime(long time) {

		long nowTime = System.currentTimeMillis();
		long timeDiff = nowTime - time;
		StringBuilder sb = new StringBuilder();
		if (0L == time) {
			sb.append("未");
		} else if (timeDiff < 1 * 60 * 1000) {
			sb.append("刚刚");
		} else if (timeDiff < 1 * 60 * 60 * 1000) {
			sb.append(timeDiff / (60 * 1000) + "分钟前");
		} else if (timeDiff < 24 * 60 * 60 * 1000) {
			sb.append(timeDiff / (60 * 60 * 1000) + "小时前");
		} else if (timeDiff < 30L * 24 * 60 * 60 * 1000) {
			sb.append(timeDiff / (24 * 60 * 60 * 1000) + "天前");
		} else {
			sb.append(formatDate(new Date(time), "yyyy年MM月dd日"));
		}
		return sb.toString();
	}
	
	
	public static String getWeekdayName(Date date) {
		String weekDays[] = { "日", "一", "二", "三", "四", "五", "六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array
		// from "日".
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;

		return "星期" + weekDays[w];
	}

	
	/**
	 * <p>
	 * Comment:获取指定格式的日期
	 * </p>
	 *
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String formatDate(Date date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}	
	
	
	public static Date parseDate(String stringTime, String pattern){
		Date mDate = null;
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		try {
			mDate = df.parse(stringTime);
		} catch (Exception e) {
			Log.e("YongPai", e.getMessage());
			// On a parse failure the current time is returned instead of null.
			mDate = new Date();
		}
		return mDate;
	}

	/**
	 * 根据秒的格式转换为时分秒
	 * 
	 * @param duration
	 */
	public static List<Integer> splitDuration(int duration) {
		// Returns [hours, minutes, seconds] for a count of seconds. For example, 3725 gives hour 1
		// and remainder 125, so the result is [1, 2, 5].
		List<Integer> list = new ArrayList<Integer>();
		int _time = duration % 3600;
		int hour, minute, second;
		if (duration > 3600) {
			hour = duration / 3600;
			if (_time != 0) {
				if (_time >= 60) {
					minute = _time / 60;
					if (_time % 60 != 0) {
						// 不够一分钟
						second = _time % 60;
					} else {
						second = 0;
					}
				} else {
					minute = 0;
					second = _time;
				}

			} else {
				minute = 0;
				second = 0;
			}
		} else {
			hour = 0;
			minute = duration / 60;
			if (duration % 60 != 0) {
				second = duration % 60;
			} else {
				second = 0;
			}
		}
		list.add(hour);// 时
		list.add(minute);// 分
		list.add(second);// 秒
		return list;
	}

	// 根据毫秒换算时间04:05:06
	public static String formatDuration(int duration) {
		String durationStr = "00:00";
		// Input is in milliseconds; zero, negatives and a full day or more all give "00:00". For
		// example, 3,725,000 ms is 3725 s and gives "1:02:05", while 65,000 ms gives "01:05".
		if (duration > 0 && duration < 24 * 60 * 60 * 1000) {
			durationStr = "";
			int sceondTime = duration / 1000;
			int second = sceondTime % 60;
			int minute = sceondTime / 60 % 60;
			int hour = sceondTime / 3600;
			StringBuilder mFormatBuilder = new StringBuilder();
			Formatter mFormatter = new Formatter(mFormatBuilder,
					Locale.getDefault());
			if (hour > 0) {
				durationStr = mFormatter
						.format("%d:%02d:%02d", hour, minute, second)
						.toString();
			} else {
				durationStr = mFormatter.format("%02d:%02d", minute, second)
						.toString();
			}
		}
		return durationStr;
	}

	/**
	 * 根据时间格式转换时间
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String reformatDate(String date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			// Parses and formats again with the same pattern, which normalizes lenient input such
			// as an overflowing month. On failure the current date is formatted instead.
			return sdf.format(sdf.parse(date));
		} catch (Exception e) {
			Log.e("YongPai", e.getMessage());
			return sdf.format(new Date());
		}
	}
	

	/* 本周开始日期 */
	public String getWeekStart() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// Sunday is treated as the last day of the week. Stepping back to Saturday first makes the
		// Monday below fall six days earlier, not on the following day when the week starts on
		// Sunday.
		if (cal.get(Calendar.DAY_OF_WEEK) - 1 == 0) { // 这个周日
			cal.add(Calendar.DATE, -1);
		}
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		return format.format(cal.getTime());
	}

	/* 本月开始日期 */
	public String getMonthStart() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, 0);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return format.format(cal.getTime());
	}

	/* 今天开始日期 */
	public String getToday() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		return format.format(new Date());
	}
}
