/*
 * Re-exports the app's layout resource IDs as constants in this package, so widget code can use
 * LayoutIds without importing the app's R. Each value is read straight from R.layout.
 */
package com.belvelor.widget;

import com.belvelor.zksrmystore.R;

/**
 * The layouts the widgets inflate, taken from the app's R.
 */
public final class LayoutIds {
    public static final int progress_dialog = R.layout.progress_dialog;
    public static final int abnormal_login_dialog = R.layout.abnormal_login_dialog;
    public static final int dialog_net_loading = R.layout.dialog_net_loading;
    public static final int view_calculator = R.layout.view_calculator;
    public static final int city_picker = R.layout.city_picker;
    public static final int item_simpledraweeview = R.layout.item_simpledraweeview;
    public static final int password_edittext = R.layout.password_edittext;
}
