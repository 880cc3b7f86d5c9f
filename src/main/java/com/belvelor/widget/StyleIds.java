/*
 * Re-exports the app's loading_style ID from R.style for widget code.
 */
package com.belvelor.widget;

import com.belvelor.zksrmystore.R;

/**
 * The styles the widgets use, taken from the app's R.
 */
public final class StyleIds {
    public static final int loading_style = R.style.loading_style;
}
