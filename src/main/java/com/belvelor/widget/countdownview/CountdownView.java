/*
 * Counts down with a CountDownTicker created with a 1000 ms interval; its onTick and onFinish both
 * route to showTime, and onFinish then calls the end listener. Only one ticker exists at a time:
 * start replaces it, and detaching from the window cancels it.
 */
package com.belvelor.widget.countdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时：每秒显示剩余时间，到时通知 OnCountdownEndListener。
 */
public class CountdownView extends TextView {

    private CountDownTicker ticker;
    private OnCountdownEndListener onCountdownEndListener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts counting down from ms milliseconds; a running countdown is replaced.
     */
    public void start(long ms) {
        // Cancelling first keeps an old ticker from also writing the text.
        stop();
        // Shows the starting value at once, before any tick arrives.
        showTime(ms);
        ticker = new CountDownTicker(ms, 1000) {
            @Override
            public void onTick(long millisRemaining) {
                showTime(millisRemaining);
            }

            @Override
            public void onFinish() {
                showTime(0);
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onCountdownEnd(CountdownView.this);
                }
            }
        };
        ticker.start();
    }

    private void stop() {
        if (ticker != null) {
            ticker.cancel();
            // Cleared, so a second stop does nothing.
            ticker = null;
        }
    }

    /**
     * Shows e.g. "1天 02:03:04", or "02:03:04" under a day; part seconds count as a whole second.
     */
    private void showTime(long ms) {
        // Negative input counts as zero. Example: 90061500 ms becomes 90062 s, which is 1 day and
        // 01:01:02.
        long seconds = (Math.max(ms, 0) + 999) / 1000;
        long days = seconds / 86400;
        // Hours come from the remainder after whole days, so they stay below 24.
        String time = String.format("%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        setText(days > 0 ? days + "天 " + time : time);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps the ticker from updating or notifying a view that has left the window; nothing
        // restarts it on reattach.
        stop();
    }

    public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
        this.onCountdownEndListener = onCountdownEndListener;
    }

    public interface OnCountdownEndListener {
        void onCountdownEnd(CountdownView cv);
    }
}
