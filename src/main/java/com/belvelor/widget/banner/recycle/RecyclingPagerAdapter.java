/*
 * Lets PagerAdapter pages be built in a getView(position, convertView, container) style. Pages the
 * pager removes are kept in a ViewRecycler, keyed by position and view type, and are handed back
 * as convertView when a page is instantiated again. Subclasses supply getView and may override the
 * two type methods; a type of -1 keeps a position out of recycling.
 */
package com.belvelor.widget.banner.recycle;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

abstract public class RecyclingPagerAdapter extends PagerAdapter {

    private final ViewRecycler recycler;

    /**
     * Each adapter gets its own recycler, sized through the package-private constructor below.
     */
    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        int itemViewType = getItemViewType(position);
        // Type -1 drops the removed view instead of keeping it for reuse.
        if (itemViewType == -1) {
            return;
        }
        recycler.addScrapView(view, position, itemViewType);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int type = getItemViewType(position);
        // For type -1 convertView is always null, so getView must build a fresh view.
        View view = getView(position, type != -1 ? recycler.getScrapView(position, type) : null, container);
        container.addView(view);
        return view;
    }

    RecyclingPagerAdapter(ViewRecycler recycler) {
        this.recycler = recycler;
        // This calls the overridable getViewTypeCount from the constructor, so a subclass override
        // runs before that subclass's own fields are set; its answer sizes the per-type pools
        // once.
        recycler.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // A page's key object is the view itself, because instantiateItem returns the view it
        // added.
        return view == object;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);

}
