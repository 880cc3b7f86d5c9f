/*
 * Formats today's date, and a remaining time in milliseconds as Chinese day, hour, minute and
 * second text. Negative durations count as zero.
 */
package com.belvelor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与倒计时文字
 */
public class TimeUtils {

    /**
     * 今天，yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 剩余时间（毫秒），如 "1天2小时3分4秒"
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        // Days appear only when there is at least one, but hours always appear. For example,
        // 90061000 ms is 90061 s, which gives 1天1小时1分1秒.
        return (days > 0 ? days + "天" : "") + hours + "小时" + formatMinutesSeconds(seconds % 3600 * 1000);
    }

    /**
     * 剩余时间（毫秒）的分和秒，如 "14分59秒"
     */
    public static String formatMinutesSeconds(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        return seconds / 60 + "分" + seconds % 60 + "秒";
    }
}
