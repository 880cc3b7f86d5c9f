/*
 * A FloatingActionButton that always shows a plus sign at 30 sp; FloatingActionsMenu rotates it to
 * open and close.
 */
package com.belvelor.widget.floatingbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 带“+”号的圆形悬浮按钮
 */
public class AddFloatingActionButton extends FloatingActionButton {

    public AddFloatingActionButton(Context context) {
        this(context, null);
    }

    public AddFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it replaces any text from the layout.
        setText("+");
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
    }
}
