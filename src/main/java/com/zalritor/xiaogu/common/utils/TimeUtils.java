/*
 * Parses server time strings using the first of three patterns that matches, then turns the result
 * into a relative Chinese label or into epoch milliseconds.
 */
package com.zalritor.xiaogu.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Longest pattern first: SimpleDateFormat.parse ignores trailing text, so trying the date-only
     * pattern first would match a full timestamp and drop its time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                // A new formatter for each attempt, because SimpleDateFormat is not thread-safe.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
            } catch (ParseException e) {
                // 试下一种格式
            }
        }
        return null;
    }

    /**
     * 友好的时间显示："刚刚"、"x分钟前"、"x小时前"、"昨天"，更早的显示日期
     */
    public static String friendly_time(String time) {
        Date date = parse(time);
        if (date == null) {
            // Text that cannot be parsed is shown as it is; null becomes "".
            return time == null ? "" : time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        // A time in the future is shown as a plain date rather than as a negative age.
        if (diff < 0) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        }
        if (diff < minute) {
            return "刚刚";
        }
        if (diff < hour) {
            // Integer division rounds down. Example: a difference of 150000 ms gives "2分钟前".
            return diff / minute + "分钟前";
        }
        if (diff < 24 * hour) {
            return diff / hour + "小时前";
        }
        // "昨天" covers 24 to 48 hours of elapsed time, not the previous calendar day.
        if (diff < 48 * hour) {
            return "昨天";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm"（后面可带秒）转为毫秒数，无法解析时为 0
     */
    public static long StringToDate(String time) {
        Date date = parse(time);
        // 0 stands for an unparsable or null time.
        return date == null ? 0 : date.getTime();
    }
}
