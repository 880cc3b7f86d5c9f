/*
 * Accepts 6 to 20 ASCII letters or digits. isValid is the same check, and null fails.
 */
package com.belvelor.util;

/**
 * 密码规则：6-20 位字母或数字
 */
public class PasswordChecker {

    public static boolean checkPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,20}");
    }

    public static boolean isValid(String password) {
        return checkPassword(password);
    }
}
