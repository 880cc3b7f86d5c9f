/*
 * Static helpers that add, subtract, multiply and divide BigDecimal values and return a double,
 * plus half-up rounding of a double to a given number of decimals. CalculatorView feeds them its
 * operands and rounds each result with format. Each result is exact until the final conversion to
 * double.
 */
package com.belvelor.widget.calculator;

import java.math.BigDecimal;

public class Arithmetic {

    /**
     * 由于Java的简单类型不能够精确的对浮点数进行运算，这个工具类提供精
     * 确的浮点数运算，包括加减乘除和四舍五入。
     */
    public static double add(BigDecimal v1, BigDecimal v2) {
        BigDecimal b3 = v1.add(v2);
        return b3.doubleValue();
    }

    /**
     * 提供(相对)精确的除法运算。当发生除不尽的情况时，由scale参数指 定精度，以后的数字四舍五入。
     */
    public static double divide3(BigDecimal v1, BigDecimal v2, int scale) {
         // Rounds half-up at scale digits, so 1/3 at scale 2 gives 0.33 and 2/3 gives 0.67. A zero
         // divisor makes BigDecimal throw ArithmeticException.
         return v1.divide(v2,scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * 提供精确的乘法运算。
     */
    public static double multiply(BigDecimal v1, BigDecimal v2) {
        return v1.multiply(v2).doubleValue();
    }

    /**
     * 提供精确的小数位四舍五入处理。
     */
    public  static double format(Double v, int scale){
        // Double.toString keeps the short decimal form, so 2.675 rounds to 2.68 at scale 2, where
        // new BigDecimal(2.675) would hold 2.67499… and give 2.67. Dividing by 1 at the given
        // scale performs the rounding.
        BigDecimal b1 = new BigDecimal(Double.toString(v));
        BigDecimal b2 = new BigDecimal(1);
        return b1.divide(b2, scale,BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    public static double subtract(BigDecimal v1, BigDecimal v2) { // 减法
        return v1.subtract(v2).doubleValue();
    }
}
