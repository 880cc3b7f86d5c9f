/*
 * Applies pinch gestures as a view scale clamped between 1 and 4, and remembers the last bitmap
 * passed to setImageBitmap so recycle can free it.
 */
package com.belvelor.widget.imagebrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片控件（1 到 4 倍），recycle 释放它显示的图片。
 */
public class DJ_ZoomableImageView extends ImageView {

    private float scale = 1f;
    private Bitmap bitmap;
    private final ScaleGestureDetector scaleDetector;

    public DJ_ZoomableImageView(Context context) {
        this(context, null);
    }

    public DJ_ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale is multiplied by each step's factor and then clamped. Example: 3.5
                // times 1.5 is 5.25, which is held at 4.
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                // The whole view is scaled, not an image matrix, so it grows around the view's
                // pivot.
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Every touch is consumed and super is never called, so the detector sees whole gestures
        // and the view's own click handling never runs.
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
    }

    /**
     * 回收图片. Only a bitmap handed to setImageBitmap is recycled; a resource's bitmap may be
     * shared, so it is only let go.
     */
    public void recycle() {
        // The drawable is dropped first, so the view never draws a recycled bitmap.
        setImageDrawable(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Cleared, so a second recycle does nothing.
        bitmap = null;
    }
}
