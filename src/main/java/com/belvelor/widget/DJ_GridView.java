/*
 * GridView that, after setMeasure(true), measures with an AT_MOST height so every row is laid out
 * and the grid takes its full height inside a scrolling parent. Otherwise it measures normally.
 */
package com.belvelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DJ_GridView extends GridView {
    private boolean measure = false;

    public DJ_GridView(Context context) {
        super(context);
    }

    public DJ_GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJ_GridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measure) {
            // Integer.MAX_VALUE >> 2 is the largest size the 30-bit size field of a MeasureSpec
            // can hold.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);//当前使用的模式是AT_MOST
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void setMeasure(boolean measure) {
        this.measure = measure;
    }
}
