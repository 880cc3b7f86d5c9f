/*
 * Takes up to six digits in an EditText and draws its own bordered row of six equal cells, filling
 * one dot per digit entered, from the left.
 */
package com.belvelor.widget.payview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位数字支付密码输入框：画出六个格子，每输入一位在格子里画一个圆点。
 */
public class GridPasswordView extends EditText {

    private static final int LENGTH = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps input at six, so length() never exceeds the number of cells.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // No cursor is shown, since none of the normal text drawing is kept.
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
    }

    public String getPassWord() {
        // Returns the typed digits, zero to six of them.
        return getText().toString();
    }

    /**
     * The digits themselves are never drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a view 300 px wide gives cells 50 px wide.
        float cell = getWidth() / (float) LENGTH;
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        // Inset by one pixel so the right and bottom strokes stay inside the view.
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, getHeight(), paint);
        }
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < length(); i++) {
            // Each dot is centred in its cell, with a radius of one eighth of the smaller of cell
            // width and view height. Example: cells 50 px wide in a view 48 px high give a radius
            // of 6.
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, Math.min(cell, getHeight()) / 8, paint);
        }
    }
}
