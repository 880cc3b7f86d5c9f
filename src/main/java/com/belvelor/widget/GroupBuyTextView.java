/*
 * TextView whose measured height is replaced by at most two lines of text plus its top and bottom
 * compound padding. The line count is estimated from the text width against the screen width, less
 * 100 dp and the parent's horizontal padding.
 */
package com.belvelor.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GroupBuyTextView extends TextView {
    public GroupBuyTextView(Context context) {
        super(context);
    }

    public GroupBuyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupBuyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //根据当前TextView显示所占行数
    private float calculateTextHeight(String text) {
        // Needs an Activity context and a LinearLayout parent; with other types these casts throw.
        int screenW = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
        float textHeight;
        int paddingLeft = ((LinearLayout) getParent()).getPaddingLeft();
        int paddingRight = ((LinearLayout) getParent()).getPaddingRight();
        int promoteBtnMinWidth = dp2px(getContext(), 100);    // 最少预留100宽

        // Example: a 1080 px screen at density 3 makes 100 dp equal 300 px, and parent padding of
        // 30 + 30 leaves 720 px. 1500 px of text then gives ceil(2.08) = 3 lines, which is capped
        // to 2 below. Empty text gives 0 lines, so the height is only the padding.
        int lineNum = (int) Math.ceil(getPaint().measureText(text) / (screenW - promoteBtnMinWidth - paddingLeft - paddingRight));
        int lineCount = 0;
        if (lineNum > 2) {
            lineCount = 2;
        } else {
            lineCount = lineNum;
        }
        textHeight = lineCount * (getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent);
        return textHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getLayout() != null) {
            // The value is a pixel height, rounded up. It is applied only once TextView has a
            // layout; until then the normal measure stands.
            int lines = (int) Math.ceil(calculateTextHeight(getText().toString()) + getCompoundPaddingTop() + getCompoundPaddingBottom());
            int measuredWidth = getMeasuredWidth();
            setMeasuredDimension(measuredWidth, lines);
        }
    }
}
