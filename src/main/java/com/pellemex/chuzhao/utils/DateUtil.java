package com.pellemex.chuzhao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows and checks them: months of experiences (yyyy-MM, "至今" for up to now),
 * birthdays (yyyy-MM-dd) and the backend's times (yyyy-MM-dd HH:mm:ss).
 */
public class DateUtil {
	private static final String UP_TO_NOW = "至今";

	private static Date month(String time) throws ParseException {
		// Null or "至今" means the current moment. So checkedIsSmall("2015-03", null) is true for
		// any month up to now.
		if (time == null || UP_TO_NOW.equals(time)) {
			return new Date();
		}
		// A new format per call, since SimpleDateFormat is not thread-safe. Text that cannot be
		// read throws ParseException to the caller.
		return new SimpleDateFormat("yyyy-MM", Locale.US).parse(time);
	}

	/**
	 * Whether the month is not after the other one; no other month (or "至今") means now.
	 */
	public static boolean checkedIsSmall(String time, String compare) throws ParseException {
		// Equal months give true here and in checkedIsLarge alike.
		return !month(time).after(month(compare));
	}

	/**
	 * Whether the month is not before the other one.
	 */
	public static boolean checkedIsLarge(String time, String compare) throws ParseException {
		return !month(time).before(month(compare));
	}

	/**
	 * Whole years from the birthday (yyyy-MM-dd) to today, or -1 when it cannot be read.
	 */
	private static int age(String birthday) {
		try {
			Calendar born = Calendar.getInstance();
			born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			// One is taken off while this year's day of the year is still before the day of birth.
			if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
				age--;
			}
			return age;
		} catch (ParseException | NullPointerException e) {
			// An unreadable or null birthday ends here.
			return -1;
		}
	}

	/**
	 * Whether someone born on that day is 18 or older.
	 */
	public static boolean birthdayChecked(String birthday) {
		// An unreadable birthday gives -1 and so fails the check.
		return age(birthday) >= 18;
	}

	/**
	 * The age shown for a birthday, e.g. "25岁"; "" when there is none.
	 */
	public static String birthdayToAge(String birthday) {
		int age = age(birthday);
		return age < 0 ? "" : age + "岁";
	}

	private static long millisSince(String time) {
		try {
			// A time in the future gives a negative count, which callers treat like no time.
			return System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
		} catch (ParseException | NullPointerException e) {
			return -1;
		}
	}

	/**
	 * How many days ago, e.g. "3天前" ("今天" within a day); "" when there is no time.
	 */
	public static String timeLastLoginDurction(String time) {
		long millis = millisSince(time);
		if (millis < 0) {
			return "";
		}
		// Integer division: 47 hours gives 1, so "1天前".
		long days = millis / (24 * 60 * 60 * 1000);
		return days == 0 ? "今天" : days + "天前";
	}

	/**
	 * How long ago, e.g. "5分钟前", "2小时前", "3天前"; "" when there is no time.
	 */
	public static String timeToDurction(String time) {
		long millis = millisSince(time);
		if (millis < 0) {
			return "";
		}
		// 59 minutes gives "59分钟前", 90 gives "1小时前" and 1500 gives "1天前".
		long minutes = millis / (60 * 1000);
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return minutes / (24 * 60) + "天前";
	}
}
