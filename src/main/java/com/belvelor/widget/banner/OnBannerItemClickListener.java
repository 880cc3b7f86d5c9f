/*
 * Callback for a tap on a banner page, given that page's index in the data list.
 */
package com.belvelor.widget.banner;

/**
 * 轮播图点击
 */
public interface OnBannerItemClickListener {
    void onItemClick(int position);
}
