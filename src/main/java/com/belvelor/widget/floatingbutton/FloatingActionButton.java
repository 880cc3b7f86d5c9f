/*
 * Draws a Button as a filled circle, with a different colour while pressed and centred white text,
 * and measures it as a 56 dp square unless the parent forces a different size.
 */
package com.belvelor.widget.floatingbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * 圆形悬浮按钮，按钮上的文字取自布局的 android:text。
 */
public class FloatingActionButton extends Button {

    private final int size;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = (int) (56 * getResources().getDisplayMetrics().density);
        StateListDrawable background = new StateListDrawable();
        // The pressed entry goes before the empty state set because a StateListDrawable uses the
        // first entry that matches, and the empty set matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, circle(0xFFB71C1C));
        background.addState(new int[]{}, circle(0xFFE53935));
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // Padding and minimum sizes are cleared so the default button padding and minimums cannot
        // stretch the view beyond size.
        setPadding(0, 0, 0, 0);
        setMinWidth(0);
        setMinHeight(0);
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 56 dp unless the spec is exact, or is an at-most limit smaller than
        // that.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
