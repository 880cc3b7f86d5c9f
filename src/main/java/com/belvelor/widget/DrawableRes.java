/*
 * Re-exports the icon_delete, show_password and hide_password drawable ids from the app's R for
 * widget code.
 */
package com.belvelor.widget;

import com.belvelor.zksrmystore.R;

/**
 * The images the widgets show, taken from the app's R.
 */
public final class DrawableRes {
    public static final int icon_delete = R.drawable.icon_delete;
    public static final int show_password = R.drawable.show_password;
    public static final int hide_password = R.drawable.hide_password;
}
