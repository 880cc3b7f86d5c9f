/*
 * Shows a list of items as swipeable ViewPager pages, with a row of indicator dots laid over the
 * bottom centre, and can turn the pages on a timer. setPages installs the data and an adapter
 * whose page views come from holders made by the given factory. setPageIndicator supplies the two
 * dot images. Both rebuild the dots, so they can be called in either order. Every page change,
 * whether from a swipe or the timer, repaints the dots through the page-change listener. The timer
 * is a Runnable reposted on this view's handler and gated by the turning flag.
 */
package com.belvelor.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.belvelor.widget.banner.recycle.RecyclingPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每页的视图由 holder 创建，下方是页码指示点，startTurning 后按间隔自动翻页。
 */
public class ConvenientBanner<T> extends FrameLayout {

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * Shared with the adapter and turnTask, and never null, because setPages swaps a null list for
     * an empty one.
     */
    private List<T> data = new ArrayList<>();
    /**
     * Two drawable ids: index 0 for the dots of other pages and index 1 for the current page; null
     * means no dots are built.
     */
    private int[] indicatorIds;
    private OnBannerItemClickListener onItemClickListener;
    /**
     * Delay in milliseconds between automatic turns, passed to postDelayed.
     */
    private long turningTime;
    /**
     * Cleared by stopTurning; turnTask checks it before doing anything, so the reposting chain
     * ends.
     */
    private boolean turning;

    /**
     * Moves to the next page, back to the first after the last, and runs again while turning.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            // With one page or none there is nothing to turn to, but the task still reposts.
            // Example: with 3 pages and page 2 showing, (2 + 1) % 3 = 0 goes back to the first
            // page.
            if (data.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % data.size());
            }
            // Reposting itself keeps the cycle going every turningTime ms until stopTurning
            // removes it.
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        // 8 dp converted to pixels for the padding of the dot row.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        indicatorLayout.setPadding(padding, padding, padding, padding);
        // Added after the pager, so the FrameLayout draws the dot row on top of the pages.
        addView(indicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    /**
     * The list is held as given, and each call builds a new adapter, so all page views are created
     * again; the dots are rebuilt to match the new count.
     */
    public ConvenientBanner<T> setPages(ItemViewFactory<? extends BannerItemFactory.ItemViewFactory<T>> creator, List<T> pages) {
        data = pages == null ? new ArrayList<T>() : pages;
        viewPager.setAdapter(new BannerAdapter(creator));
        buildIndicator();
        return this;
    }

    /**
     * @param ids the dot of the other pages, then the dot of the current page
     */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        // Rebuilds the dots at once, so this works before or after setPages.
        indicatorIds = ids;
        buildIndicator();
        return this;
    }

    /**
     * One dot a page, built when the pages or the dots are set.
     */
    private void buildIndicator() {
        // Old dots are always cleared; with no dot images, or with fewer than two pages, the row
        // stays empty.
        indicatorLayout.removeAllViews();
        if (indicatorIds == null || data.size() < 2) {
            return;
        }
        // 3 dp of side padding keeps neighbouring dots apart.
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(padding, 0, padding, 0);
            indicatorLayout.addView(dot);
        }
        // New dots are created without an image, so each gets its image right away.
        updateIndicator();
    }

    private void updateIndicator() {
        // With no dots the loop does nothing, so a null indicatorIds is never read. Example: with
        // page 1 of 3 showing, the dots get ids[0], ids[1], ids[0].
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(indicatorIds[i == viewPager.getCurrentItem() ? 1 : 0]);
        }
    }

    public ConvenientBanner<T> setOnItemClickListener(OnBannerItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * Any pending turn is cancelled first, so repeated calls never post two chains; the first turn
     * comes after one full interval.
     */
    public ConvenientBanner<T> startTurning(long time) {
        stopTurning();
        turning = true;
        turningTime = time;
        postDelayed(turnTask, time);
        return this;
    }

    /**
     * Turning runs until this is called; the banner does not call it when it is detached.
     */
    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    private class BannerAdapter extends RecyclingPagerAdapter {
        /**
         * Factory whose create() is called once for each new page view, giving that view its own
         * holder.
         */
        private final ItemViewFactory<? extends BannerItemFactory.ItemViewFactory<T>> creator;

        BannerAdapter(ItemViewFactory<? extends BannerItemFactory.ItemViewFactory<T>> creator) {
            this.creator = creator;
        }

        @Override
        public int getCount() {
            // Reads the banner's current data field, so the count follows the list given to
            // setPages.
            return data.size();
        }

        /**
         * Each page view keeps its own holder in its tag, as a holder binds only the view it
         * created last.
         */
        @SuppressWarnings("unchecked")
        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            BannerItemFactory.ItemViewFactory<T> holder;
            // A null convertView means a page view has to be created.
            if (convertView == null) {
                holder = creator.create();
                convertView = holder.createView(getContext());
                convertView.setTag(holder);
            } else {
                // The unchecked cast holds because every view tagged here received a holder of
                // this type.
                holder = (BannerItemFactory.ItemViewFactory<T>) convertView.getTag();
            }
            // Binding runs for both new and reused views, so a reused view always shows the data
            // of its new position.
            holder.bindView(getContext(), position, data.get(position));
            // A new listener is set on each bind so the captured position matches the data just
            // bound. onItemClickListener is read at click time, so a later setOnItemClickListener
            // still takes effect.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            return convertView;
        }
    }
}
