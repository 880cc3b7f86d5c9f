/*
 * Keeps one static stack shared by the whole process. attach and detach do exactly what push and
 * pop do, and popping an empty stack does nothing.
 */
package com.belvelor.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 扫码枪页面栈：页面打开时压栈，关闭时出栈。
 */
public class ActivityStack {
    private static final Stack<Activity> stack = new Stack<>();

    public static void push(Activity activity) {
        stack.push(activity);
    }

    public static void pop() {
        if (!stack.isEmpty()) {
            stack.pop();
        }
    }

    public static void attach(Activity activity) {
        push(activity);
    }

    public static void detach() {
        pop();
    }
}
