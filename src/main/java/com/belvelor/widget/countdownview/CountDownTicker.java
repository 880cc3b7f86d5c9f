/*
 * Runs a countdown that calls onTick at a fixed interval and calls onFinish once an end time on
 * the elapsed-realtime clock has passed. start records that end time and posts the first message
 * to a Handler. Each handled message works out the time left, then either ticks and reposts itself
 * or finishes. cancel sets a flag and removes pending messages, so the chain of reposts stops.
 */
package com.belvelor.widget.countdownview;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTicker {

    private final long duration;
    private final long tickInterval;
    private long stopTime;
    private boolean stopped = false;
    private boolean paused = false;

    public CountDownTicker(long duration, long tickInterval) {
        // Intervals above one second get 15 ms added to the duration: with 60000 and 2000 the
        // stored duration is 60015, and with an interval of 1000 it stays 60000.
        this.duration = tickInterval > 1000 ? duration + 15 : duration;
        this.tickInterval = tickInterval;
    }

    public abstract void onTick(long millisRemaining);

    public abstract void onFinish();

    /**
     * Start the countdown
     */
    private synchronized CountDownTicker startTimer(long duration) {
        stopped = false;
        // A zero or negative duration calls onFinish at once on the calling thread, with no tick.
        if (duration <= 0) {
            onFinish();
            return this;
        }
        stopTime = SystemClock.elapsedRealtime() + duration;
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }

    public final synchronized void start() {
        startTimer(duration);
    }

    /**
     * Cancel the countdown
     */
    public final synchronized void cancel() {
        stopped = true;
        // Start and cancel both use message code 1, so removing it drops whichever tick is
        // pending.
        handler.removeMessages(1);
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            synchronized (this) {
                if (stopped || paused) {
                    return;
                }
                final long millisLeft = stopTime - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + tickInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) {
                        // Example: an interval of 1000 and an onTick that took 2500 ms give -1500,
                        // then -500, then 500, so the missed ticks are dropped rather than fired
                        // late.
                        delay += tickInterval;
                    }

                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };
}
