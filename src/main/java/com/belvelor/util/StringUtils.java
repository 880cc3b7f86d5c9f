/*
 * Parses numeric text leniently, treating null, empty or bad text as 0. It formats numbers for
 * display in several ways: two fixed decimals, a ￥ prefix, trailing zeros stripped, or a
 * percentage. All of these go through BigDecimal.valueOf so binary float digits never show. It
 * also builds label-plus-value text in which only the value is coloured, and MD5 hex digests.
 */
package com.belvelor.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具：金额、数量的格式化，安全解析，"标签 + 数值"文字，md5。
 */
public class StringUtils {

    /**
     * Parsed once, when the class loads.
     */
    private static final int COLOR_LIGHT = Color.parseColor("#ff9800");
    private static final int COLOR_BLUE = Color.parseColor("#2196f3");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 0 for null, empty or unparseable text.
     */
    public static double parseDouble(String s) {
        if (isEmpty(s)) {
            return 0;
        }
        try {
            // Surrounding spaces are allowed, so " 12.5 " gives 12.5.
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseIntOrDefault(String s, int defaultValue) {
        try {
            // Unlike parseDouble, a null reaches trim and throws here. The catch turns that into
            // defaultValue, just as it does for "abc" or "1.5".
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isNonPositive(String s) {
        // Unparseable text reads as 0, so it counts as non-positive.
        return parseDouble(s) <= 0;
    }

    /**
     * Returns the text unchanged.
     */
    public static String identity(String s) {
        return s;
    }

    /**
     * 两位小数，如 12.5 -> "12.50"
     */
    public static String formatDecimal(double d) {
        // Half-up to two places, so 2.345 gives "2.35". toPlainString keeps exponent notation out.
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatDecimal(String s) {
        return formatDecimal(parseDouble(s));
    }

    /**
     * 金额，如 12.5 -> "￥12.50"
     */
    public static String formatCurrency(double d) {
        return "￥" + formatDecimal(d);
    }

    public static String formatCurrencyString(String s) {
        return formatCurrency(parseDouble(s));
    }

    /**
     * 数量，不带多余的 0，如 12.0 -> "12"，1.50 -> "1.5"
     */
    public static String toPlainString(double d) {
        // Whole numbers lose their fraction: 12.0 gives "12", and 1200.0 strips to 1.2E+3 but
        // prints as "1200".
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    public static String formatNumber(String s) {
        return toPlainString(parseDouble(s));
    }

    public static String formatOrEmpty(double d) {
        // Exactly 0 gives empty text.
        return d == 0 ? "" : toPlainString(d);
    }

    /**
     * 折扣率（小数）显示为百分数，如 "0.95" -> "95%"
     */
    public static String formatPercent(String rate) {
        // The multiplication by 100 is done in BigDecimal, so "0.57" gives "57%". Plain double
        // multiplication would give 56.99999999999999.
        return toPlainString(BigDecimal.valueOf(parseDouble(rate)).multiply(BigDecimal.valueOf(100)).doubleValue()) + "%";
    }

    public static double multiplyStrings(String a, String b) {
        // The product of the parsed values, not rounded. It is 0 when either input is blank or
        // invalid.
        return BigDecimal.valueOf(parseDouble(a)).multiply(BigDecimal.valueOf(parseDouble(b))).doubleValue();
    }

    public static String md5(String s) {
        try {
            // Digests the text's UTF-8 bytes. A null string throws NullPointerException.
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes to two digits, so -1 gives "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 标签 + 数值，如 "小计：" + "￥12.50"
     */
    public static String buildCheckTotalNum(Context context, String label, String value) {
        // Plain concatenation with no styling.
        return label + value;
    }

    /**
     * 标签 + 高亮（橙色）数值
     */
    public static CharSequence buildCheckTotalNumLight(Context context, String label, String value) {
        return build(label, value, "", COLOR_LIGHT);
    }

    /**
     * 标签 + 蓝色数值
     */
    public static CharSequence buildCheckTotalNumBlue(Context context, String label, String value) {
        return build(label, value, "", COLOR_BLUE);
    }

    /**
     * 标签 + 白色数值（深色背景上）
     */
    public static CharSequence buildCheckTotalNumWhite(Context context, String label, String value) {
        return build(label, value, "", Color.WHITE);
    }

    /**
     * 标签 + 高亮数值 + 后缀，如 "总计：" + "12" + " 件"
     */
    public static CharSequence buildCheckTotalNumEnd(Context context, String label, String value, String suffix) {
        return build(label, value, suffix, COLOR_LIGHT);
    }

    private static CharSequence build(String label, String value, String suffix, int color) {
        // start is the label's length, so the span below begins right after the label.
        SpannableStringBuilder sb = new SpannableStringBuilder(label);
        int start = sb.length();
        // String.valueOf turns a null value into the text "null", which then gets coloured.
        sb.append(String.valueOf(value));
        // The span ends where the value ends. EXCLUSIVE_EXCLUSIVE keeps the suffix appended next
        // uncoloured.
        sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb.append(suffix);
    }
}
