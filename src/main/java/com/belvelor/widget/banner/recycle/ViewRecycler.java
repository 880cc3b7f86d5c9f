/*
 * Keeps views that left the pager so they can be reused, with one SparseArray pool per view type
 * keyed by the page position each view last showed. setViewTypeCount must run before any add or
 * get, because it creates the pools; RecyclingPagerAdapter calls it in its constructor. A lookup
 * prefers the view stored for the same position and otherwise gives up another view of that type.
 */
package com.belvelor.widget.banner.recycle;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {

    // 图片控件管理器
    private SparseArray<View> scrapView;

    // 图片控件管理器数组
    private SparseArray<View>[] scrapViews;

    // viewTypeCount
    private int viewTypeCount;

    public ViewRecycler() {

    }

    /**
     * Removes and returns a view, or null when the pool is empty. With keys {2, 5, 7}, asking for
     * 5 returns the view at key 5. Asking for 3 returns the view at key 7, because SparseArray
     * keeps keys in ascending order and index size-1 holds the largest.
     */
    static View pollScrapView(SparseArray<View> scrapViews, int position) {
        int size = scrapViews.size();
        if (size > 0) {
            for (int index = 0; index < size; index++) {
                int key = scrapViews.keyAt(index);
                View view = scrapViews.get(key);

                if (key == position) {
                    scrapViews.remove(key);
                    return view;
                }
            }

            int index = size - 1;
            View scrap = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return scrap;
        } else {
            return null;
        }
    }

    /**
     * The third parameter is the view type, whatever its name. With a single type every view goes
     * to scrapView, and a view put under a position already held replaces the earlier one.
     */
    void addScrapView(View view, int position, int viewTypeCount) {
        if (this.viewTypeCount == 1) {
            scrapView.put(position, view);
        } else {
            scrapViews[viewTypeCount].put(position, view);
        }
        // Clears any accessibility delegate, so a reused view carries none over from its last
        // page.
        if (Build.VERSION.SDK_INT >= 14) {
            view.setAccessibilityDelegate(null);
        }
    }

    View getScrapView(int position, int type) {
        if (viewTypeCount == 1) {
            return  pollScrapView(scrapView, position);
        }
        // A type outside the pools gives null, so the adapter builds a new view.
        if (type >= 0 && type < scrapViews.length) {
            return  pollScrapView(scrapViews[type], position);
        }
        return null;
    }

    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }

        // scrapView is set to pool 0, so the single-type path and the array path share storage.
        SparseArray[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }

        this.viewTypeCount = viewTypeCount;
        scrapView = scrapViews[0];
        this.scrapViews = scrapViews;
    }
}
