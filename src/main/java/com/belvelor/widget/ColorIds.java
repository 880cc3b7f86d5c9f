/*
 * Re-exports one colour id from the app's R for widget code.
 */
package com.belvelor.widget;

import com.belvelor.zksrmystore.R;

/**
 * The colours the widgets use, taken from the app's R.
 */
public final class ColorIds {
    public static final int line_edittext = R.color.line_edittext;
}
