/*
 * Formats dates with a new SimpleDateFormat on each call, so no formatter object is shared between
 * calls. getShortDateTime gives the current month, day, and 24-hour time.
 */
package com.belvelor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public static String getCurrentDate() {
        return formatDate(new Date());
    }

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * 如 "05-20 14:30"
     */
    public static String getShortDateTime() {
        return formatNow("MM-dd HH:mm");
    }
}
