/*
 * Detects taps by remembering where a touch went down. On lift, if the finger moved less than the
 * system touch slop, it reports the lift point as fractions of the view's size.
 */
package com.belvelor.widget.imagebrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco 图片控件，点击图片时通知 OnPhotoTapListener（控件 disabled 时也通知）。
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private OnPhotoTapListener onPhotoTapListener;
    private float downX;
    private float downY;

    public PhotoDraweeView(Context context) {
        super(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // Taking the down event makes sure the matching up event is delivered here.
            return true;
        }
        // Example: on a view 400 px wide, a lift at x 100 reports 0.25. A move of the touch slop
        // or more counts as a drag and gets no tap.
        if (event.getAction() == MotionEvent.ACTION_UP && onPhotoTapListener != null
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            onPhotoTapListener.onPhotoTap(this, event.getX() / getWidth(), event.getY() / getHeight());
            return true;
        }
        // Moves, cancels and drags go to SimpleDraweeView's own handling.
        return super.onTouchEvent(event);
    }
}
