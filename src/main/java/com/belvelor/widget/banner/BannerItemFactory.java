/*
 * Declares the page-holder contract for banners: createView builds a page's view once, and
 * bindView then fills it for a position and that position's data.
 */
package com.belvelor.widget.banner;

import android.content.Context;
import android.view.View;

/**
 * 轮播图的页面
 */
public class BannerItemFactory {

    /**
     * Creates the view of one page, then binds the page's data to it.
     */
    public interface ItemViewFactory<T> {
        View createView(Context context);

        void bindView(Context context, int position, T data);
    }
}
