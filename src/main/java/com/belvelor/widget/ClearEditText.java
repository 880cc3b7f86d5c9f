/*
 * EditText with a clear icon at its right end that empties the field when tapped. The icon shows
 * only while the field has focus and holds text. The focus and text-change callbacks toggle the
 * right compound drawable, and a tap is detected by where ACTION_UP lands within the right
 * padding.
 */
package com.belvelor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

public class ClearEditText extends EditText implements
        View.OnFocusChangeListener, TextWatcher {
    private Drawable clearIcon;
    private boolean focused;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Index 2 is the right drawable. An icon set in XML is used; otherwise the default delete
        // icon is used.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(context, DrawableRes.icon_delete);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set or
        // the icon has zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // The view listens to itself. A focus listener set later by a caller replaces this one,
        // and the icon then stops following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // focused is tracked so that text set while the field is unfocused, for example from code,
        // doesn't show the icon.
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && getCompoundDrawables()[2] != null) {
            // The hit band runs from where the total right padding (icon plus drawable padding)
            // starts to the inner edge of the plain right padding. Example: width 600, padding 20,
            // icon 48 with no drawable padding gives a total right padding of 68, so an x between
            // 532 and 580 clears the text.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            if (touchable) {
                this.setText("");
            }
        }
        // The event still reaches EditText, so cursor and focus handling also run after a clear.
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // The left, top and bottom drawables are kept; only the right one changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
}
