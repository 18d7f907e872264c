package com.melnono.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration formatting.
 */
public class DateUtils {

    private static final String DAY = "yyyy-MM-dd";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static String two(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    // ---------------- durations ----------------

    /**
     * @param seconds a duration, e.g. 3725
     * @return "HH:mm:ss", e.g. "01:02:05"
     */
    public static String getSecondToTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return two(seconds / 3600) + ":" + two(seconds % 3600 / 60) + ":" + two(seconds % 60);
    }

    /**
     * @param seconds a duration under an hour, e.g. 125
     * @return "mm:ss", e.g. "02:05"
     */
    public static String getMinAndSec(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return two(seconds / 60) + ":" + two(seconds % 60);
    }

    /**
     * @param seconds time left, e.g. 90061
     * @return "dd天HH时mm分ss秒", e.g. "01天01时01分01秒"
     */
    public static String formatDateTime(Long seconds) {
        long s = seconds == null || seconds < 0 ? 0 : seconds;
        return two(s / 86400) + "天" + two(s % 86400 / 3600) + "时" + two(s % 3600 / 60) + "分" + two(s % 60) + "秒";
    }

    // ---------------- dates ----------------

    /**
     * @param seconds a unix time in seconds
     * @return "yyyy-MM-dd"
     */
    public static String getDate(long seconds) {
        return format(new Date(seconds * 1000L), DAY);
    }

    /**
     * @return "yyyy年MM月dd日", the day heading of the online test list
     */
    public static String getDateOnlineTest(Date date) {
        return format(date, "yyyy年MM月dd日");
    }

    /**
     * @return "yyyy-MM-dd", the day heading of the message list
     */
    public static String getDateString(Date date) {
        return format(date, DAY);
    }

    /**
     * @param millis a time in ms
     * @return "yyyy-MM-dd"
     */
    public static String getLong2Sting(long millis) {
        return format(new Date(millis), DAY);
    }

    /**
     * @param millis a time in ms
     * @return "yyyy-MM-dd HH:mm"
     */
    public static String getLongToSring(long millis) {
        return format(new Date(millis), MINUTE);
    }

    public static String getLongToSring(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    /**
     * @param date "yyyy-MM-dd" (month and day may have one digit)
     * @return the time in ms
     * @throws ParseException when the text is not such a date
     */
    public static long getStringToLong(String date) throws ParseException {
        return getStringToLong(date, DAY);
    }

    public static long getStringToLong(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
    }

    // ---------------- week days ----------------

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * @param day 0 (Sunday) to 6 (Saturday), as Date.getDay()
     * @return "周日".."周六"
     */
    public static String getWeekName(int day) {
        return "周" + WEEK[((day % 7) + 7) % 7];
    }

    /**
     * @param day 0 (Sunday) to 6 (Saturday), as Date.getDay()
     * @return "星期日".."星期六"
     */
    public static String getWeekNameXingQi(int day) {
        return "星期" + WEEK[((day % 7) + 7) % 7];
    }
}
