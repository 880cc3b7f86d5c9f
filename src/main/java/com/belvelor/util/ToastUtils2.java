/*
 * Shows short toasts. A null context falls back to BaseApp.appContext, but showToastRes needs a
 * non-null context to look up its string.
 */
package com.belvelor.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时间提示
 */
public class ToastUtils2 {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context == null ? BaseApp.appContext : context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastMessage(Context context, String msg) {
        showShortToast(context, msg);
    }

    public static void showToastRes(Context context, int resId) {
        showShortToast(context, context.getString(resId));
    }
}
