/*
 * Shows or hides the soft keyboard through the InputMethodManager of the view's context. Hiding
 * always goes through the view's window token.
 */
package com.belvelor.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 软键盘的显示与隐藏
 */
public class KeyboardUtils {

    /**
     * @param state "open" 显示，"close" 隐藏
     */
    public static void setKeyboardState(EditText editText, String state) {
        InputMethodManager imm = imm(editText);
        // Any other state, including null, hides the keyboard.
        if ("open".equals(state)) {
            // Focus is requested first because showSoftInput acts on the focused view.
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(TextView view) {
        imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard once the view's pending layout is done; does nothing for a null view.
     */
    public static void hideKeyboardDelayed(final View view) {
        if (view == null) {
            return;
        }
        // The hide runs 100 ms later from the view's message queue, not during this call.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }, 100);
    }

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
