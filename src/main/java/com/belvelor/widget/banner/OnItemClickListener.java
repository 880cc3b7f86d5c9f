package com.belvelor.widget.banner;

/**
 * Another name for OnBannerItemClickListener.
 */
public interface OnItemClickListener extends OnBannerItemClickListener {
}
