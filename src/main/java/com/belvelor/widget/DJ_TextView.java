/*
 * Shrinks its text size so that one line fits the width. Sizes are kept in sp: init reads the
 * starting size from the text size, converted from pixels. autoFitText steps down from that size
 * by 2 sp, measuring with a private copy of the paint, whenever the width or the text changes.
 */
package com.belvelor.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class DJ_TextView extends TextView {

    /**
     * Static and shared by all instances: 12 sp is the floor and 30 sp the fallback starting size.
     */
    private static float minTextSize = 12f;//默认最小字体
    private static float maxTextSize = 30f;//默认最大字体

    private float currentSize;//当前字体
    private Paint paint;
    private float minSize;

    public DJ_TextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        paint = new Paint();
        paint.set(this.getPaint());
        currentSize = getTextSize() / getContext().getResources().getDisplayMetrics().scaledDensity;
        // Sizes at or below the floor are replaced by the 30 sp maximum; getTextSize is in pixels,
        // so it is converted to sp before it is compared and used.
        if (currentSize <= minTextSize)
            currentSize = maxTextSize;
        minSize = minTextSize;
    }

    /**
     * 重设文字大小
     *
     * @param text  文本
     * @param width 宽度
     */
    private void autoFitText(String text, int width) {
        // A width of 0, as before layout, skips the fitting.
        if (width > 0) {
            int availableWidth = width - this.getPaddingLeft() - this.getPaddingRight();
            float trySize = currentSize;

            float spPx = getContext().getResources().getDisplayMetrics().scaledDensity;
            paint.setTextSize(trySize * spPx);

            while ((trySize > minSize) && (paint.measureText(text) > availableWidth)) {
                trySize -= 2;
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                double ceil = Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
                float heightRatio = (float) (getHeight() / ceil);
                float ratio = paint.measureText(text) / availableWidth;

                // Stops early when the view is at least 1.75 lines tall and its height ratio is no
                // smaller than the width overflow ratio, so the text can wrap instead of shrinking
                // further. Both ratios come from the paint at the previous size.
                if (heightRatio >= 1.75 && heightRatio >= ratio)
                    break;
                // Clamps to the floor. Starting at 13 sp, one step gives 11, which becomes 12.
                if (trySize <= minSize) {
                    trySize = minSize;
                    break;
                }

                paint.setTextSize(trySize * spPx);
            }

            // setTextSize(float) reads its argument as sp, which matches the unit of trySize.
            this.setTextSize(trySize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            autoFitText(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        autoFitText(text.toString(), getWidth());
    }
}
