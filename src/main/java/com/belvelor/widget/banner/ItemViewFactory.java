/*
 * Single-method factory; ConvenientBanner calls create once for each new page view.
 */
package com.belvelor.widget.banner;

/**
 * 创建轮播图页面的 holder
 */
public interface ItemViewFactory<H> {
    H create();
}
