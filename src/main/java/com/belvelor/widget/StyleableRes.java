/*
 * Re-exports the PassWordEditText attribute array and its indices from the app's R for widget
 * code.
 */
package com.belvelor.widget;

import com.belvelor.zksrmystore.R;

/**
 * The attributes of PassWordEditText, taken from the app's R.
 */
public final class StyleableRes {
    /**
     * The index constants below point into this array when attributes are read with
     * obtainStyledAttributes.
     */
    public static final int[] PassWordEditText = R.styleable.PassWordEditText;
    public static final int PassWordEditText_visibleDrawable = R.styleable.PassWordEditText_visibleDrawable;
    public static final int PassWordEditText_deleteDrawable = R.styleable.PassWordEditText_deleteDrawable;
    public static final int PassWordEditText_icon = R.styleable.PassWordEditText_icon;
}
