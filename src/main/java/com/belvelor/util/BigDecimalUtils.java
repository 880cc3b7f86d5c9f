/*
 * Adds, subtracts and multiplies doubles through BigDecimal.valueOf, which uses each double's
 * shortest decimal text. Each result is rounded half-up to two places before becoming a double
 * again. For example, add2(0.1, 0.2) gives 0.3, and multiply2(1.005, 1) gives 1.01.
 */
package com.belvelor.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的小数运算（避免浮点误差），结果保留两位小数；空串、null 当作 0。
 */
public class BigDecimalUtils {

    public static double toDouble(String s) {
        return StringUtils.parseDouble(s);
    }

    public static double add2(double a, double b) {
        return round(BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)));
    }

    public static double addStrings(String a, String b) {
        return add2(toDouble(a), toDouble(b));
    }

    public static double subtract2(double a, double b) {
        return round(BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)));
    }

    public static double multiply2(double a, double b) {
        return round(BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)));
    }

    public static double multiplySafe(String a, String b) {
        return multiply2(toDouble(a), toDouble(b));
    }

    /**
     * 0 when the divisor is 0.
     */
    public static double divide2(double a, int b, int scale) {
        if (b == 0) {
            return 0;
        }
        // Divides to the given scale, half-up. For example, divide2(10, 3, 2) gives 3.33.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    private static double round(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
