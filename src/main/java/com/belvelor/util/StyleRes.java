/*
 * Copies one style id from the app's R so that util code can refer to it through this class.
 */
package com.belvelor.util;

import com.belvelor.zksrmystore.R;

/**
 * The dialog style of the util dialogs, taken from the app's R.
 */
public final class StyleRes {
    public static final int style_dialog = R.style.style_dialog;
}
