package com.belvelor.widget.imagebrowser;

import android.view.View;

/**
 * 点击图片
 */
public interface OnPhotoTapListener {
    /**
     * @param x the tap's x as a fraction of the view's width
     * @param y the tap's y as a fraction of the view's height
     */
    void onPhotoTap(View view, float x, float y);
}
