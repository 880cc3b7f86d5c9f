/*
 * Writes one message to the Android log at the chosen level.
 */
package com.belvelor.util;

import android.util.Log;

/**
 * 日志：有多个参数时第一个是 TAG，其余拼成一条消息。
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void logDebug(Object... parts) {
        Log.d(tag(parts), message(parts));
    }

    public static void logInfo(Object... parts) {
        Log.i(tag(parts), message(parts));
    }

    public static void logWarn(Object... parts) {
        Log.w(tag(parts), message(parts));
    }

    public static void logError(Object... parts) {
        Log.e(tag(parts), message(parts));
    }

    private static String tag(Object[] parts) {
        // With two or more parts, the first is the tag. With one part or none, the message is
        // logged under "LogUtils".
        return parts.length > 1 ? String.valueOf(parts[0]) : TAG;
    }

    private static String message(Object[] parts) {
        StringBuilder sb = new StringBuilder();
        // The remaining parts are joined with spaces. For example, ("Foo", "a", 1) logs "a 1"
        // under tag Foo, and null parts print as "null".
        for (int i = parts.length > 1 ? 1 : 0; i < parts.length; i++) {
            sb.append(parts[i]).append(' ');
        }
        return sb.toString().trim();
    }
}
