/*
 * Formats timestamps and builds relative Chinese labels for feeds, fan lists and chat, all on the
 * device's default time zone. Each method formats through format2, and the day and year checks
 * compare formatted strings, not raw millisecond ranges. getTimesMillis parses strings back into
 * milliseconds.
 */
package com.ralviria.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与"刚刚/几分钟前"一类的友好时间。
 */
public class DateUtil {
    public static final String Format_yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";
    public static final String Format_yyyyMMddHHmm = "yyyy-MM-dd HH:mm";
    private static final String Format_yyyyMMdd = "yyyy-MM-dd";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar counts Sunday as 1.
     */
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }

    public static String getCurrentDate(String format) {
        return format2(System.currentTimeMillis(), format);
    }

    public static String format2(long millis, String format) {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"（或只有日期）转毫秒，无法解析时返回 0
     */
    public static long getTimesMillis(String date) {
        if (date == null) return 0;
        // A date-only string is exactly 10 characters, so anything longer is parsed with seconds;
        // a value with minutes but no seconds fails and yields 0.
        String format = date.trim().length() > 10 ? Format_yyyyMMddHHmmss : Format_yyyyMMdd;
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(date.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 刚刚 / x分钟前 / x小时前 / 昨天 HH:mm / MM-dd / yyyy-MM-dd
     */
    public static String getSmartDate(long millis) {
        long diff = System.currentTimeMillis() - millis;
        // Times in the future give a negative diff and also show as 刚刚.
        if (diff < 60_000L) return "刚刚";
        // Integer division truncates, e.g. 150,000 ms ago shows as 2分钟前.
        if (diff < 3600_000L) return diff / 60_000L + "分钟前";
        // Hours appear only within the same calendar day; three hours ago across midnight falls
        // through to the 昨天 branch.
        if (isSameDay(millis, 0)) return diff / 3600_000L + "小时前";
        if (isSameDay(millis, -1)) return "昨天 " + format2(millis, "HH:mm");
        if (isSameYear(millis)) return format2(millis, "MM-dd");
        return format2(millis, Format_yyyyMMdd);
    }

    /**
     * 粉丝列表用：当天显示时间，否则显示日期
     */
    public static String getSmartDateFans(long millis) {
        if (isSameDay(millis, 0)) return format2(millis, "HH:mm");
        if (isSameYear(millis)) return format2(millis, "MM-dd");
        return format2(millis, Format_yyyyMMdd);
    }

    /**
     * 聊天时间：今天 HH:mm、昨天 HH:mm、其它 MM-dd HH:mm（跨年带年份）；showTime 为 false 时不带时分
     */
    public static String getTimeDescribe(boolean showTime, Date date) {
        long millis = date.getTime();
        String time = showTime ? " " + format2(millis, "HH:mm") : "";
        // Today shows only the time, or 今天 when showTime is false.
        if (isSameDay(millis, 0)) return showTime ? format2(millis, "HH:mm") : "今天";
        if (isSameDay(millis, -1)) return "昨天" + time;
        if (isSameYear(millis)) return format2(millis, "MM-dd") + time;
        return format2(millis, Format_yyyyMMdd) + time;
    }

    /**
     * "yyyy-MM-dd" 对应的星期，无法解析时返回空串
     */
    public static String getWeek(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat(Format_yyyyMMdd, Locale.CHINA).parse(date));
            return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }

    private static boolean isSameDay(long millis, int dayOffset) {
        Calendar day = Calendar.getInstance();
        // An offset of -1 moves the reference to yesterday at the current time of day, and only
        // the date part is compared.
        day.add(Calendar.DAY_OF_YEAR, dayOffset);
        return format2(day.getTimeInMillis(), Format_yyyyMMdd).equals(format2(millis, Format_yyyyMMdd));
    }

    private static boolean isSameYear(long millis) {
        return format2(System.currentTimeMillis(), "yyyy").equals(format2(millis, "yyyy"));
    }
}
