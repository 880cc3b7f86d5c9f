/*
 * Re-exports view ids from the app's R so that widget code reads them from this class. Each field
 * holds the same int as the R.id entry of the same name, and R.id must contain every one of those
 * names or this class will not compile.
 */
package com.belvelor.widget;

import com.belvelor.zksrmystore.R;

/**
 * The view ids the widgets look up, taken from the app's R.
 */
public final class IdRes {
    public static final int tv_title = R.id.tv_title;
    public static final int tv_msg = R.id.tv_msg;
    public static final int btn_ok = R.id.btn_ok;
    public static final int ll_title_layout = R.id.ll_title_layout;
    public static final int dialog_progress = R.id.dialog_progress;
    public static final int tv_progress = R.id.tv_progress;
    public static final int tv_size = R.id.tv_size;
    public static final int tv_show = R.id.tv_show;
    /**
     * The keypad buttons run from btn0 to btn9, plus btn_add, btn_equal, btn_point and btn_clear
     * below.
     */
    public static final int btn0 = R.id.btn0;
    public static final int btn1 = R.id.btn1;
    public static final int btn2 = R.id.btn2;
    public static final int btn3 = R.id.btn3;
    public static final int btn4 = R.id.btn4;
    public static final int btn5 = R.id.btn5;
    public static final int btn6 = R.id.btn6;
    public static final int btn7 = R.id.btn7;
    public static final int btn8 = R.id.btn8;
    public static final int btn9 = R.id.btn9;
    public static final int btn_add = R.id.btn_add;
    public static final int btn_equal = R.id.btn_equal;
    public static final int btn_point = R.id.btn_point;
    public static final int btn_clear = R.id.btn_clear;
    /**
     * province, city and couny are spelled as they are in R.id, because the names must match
     * exactly.
     */
    public static final int province = R.id.province;
    public static final int city = R.id.city;
    public static final int couny = R.id.couny;
    /**
     * ps_edit, ps_show and ps_delete are the ids of the password field and its show and delete
     * controls.
     */
    public static final int ps_edit = R.id.ps_edit;
    public static final int ps_show = R.id.ps_show;
    public static final int ps_delete = R.id.ps_delete;
    public static final int iv_icon = R.id.iv_icon;
}
