/*
 * Moves only the header's top margin to show a pull. Raising the margin reveals the header;
 * pushing it below its resting value shifts header, content and footer up together until the
 * footer shows. A pull is recognised only when the content is at its top or end, either in
 * onInterceptTouchEvent or, if no child took the touch, in onTouchEvent. On release, the margin
 * decides whether a refresh starts. While a refresh runs, touches are refused until the matching
 * complete method resets the margin.
 */
package com.belvelor.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：一个竖直的 LinearLayout，包住一个列表（或 ScrollView）。
 * The header sits above the list behind a negative top margin and the footer below it; a pull
 * moves that margin, and releasing past the header or footer height starts the refresh.
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * Direction of the current gesture: none until a pull is recognised, then down for the header
     * or up for the footer.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private TextView headerView;
    private TextView footerView;
    private View contentView;
    private int headerHeight;
    private int footerHeight;
    /**
     * Raw screen y of the last event used, so deltas are in screen pixels.
     */
    private int lastY;
    private int pullState;
    /**
     * Set while a refresh runs and cleared only by the complete methods; while either flag is set,
     * touches are refused.
     */
    private boolean headerRefreshing;
    private boolean footerRefreshing;
    /**
     * Turned off by setRefreshFooterState to block pull-up even when a listener is set.
     */
    private boolean footerEnabled = true;
    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterRefreshListener onFooterRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Header and footer are both 50 dp tall; the release thresholds compare the margin with
        // these heights.
        headerHeight = footerHeight = (int) (50 * getResources().getDisplayMetrics().density);
        headerView = createTipView("下拉刷新");
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // A margin of minus its own height places the header just above this view's top edge, out
        // of sight.
        params.topMargin = -headerHeight;
        addView(headerView, params);
    }

    private TextView createTipView(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setText(text);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // child 0 is the header; the first child from the layout is the list
        if (getChildCount() > 1) {
            // With no layout child, contentView stays null and a pull is never recognised.
            contentView = getChildAt(1);
        }
        footerView = createTipView("上拉加载更多");
        // Added last, so it sits below the content.
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new gesture resets the direction, so an old pull never carries over.
            lastY = y;
            pullState = PULL_NONE;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // lastY is not updated here, so the delta is measured from the down point. Returning
            // true sends the rest of the gesture to onTouchEvent.
            return isRefreshViewScroll(y - lastY);
        }
        return false;
    }

    /**
     * A pull down is taken over only when the list shows its top, a pull up only when it shows
     * its end, and neither while a refresh is running.
     */
    private boolean isRefreshViewScroll(int deltaY) {
        // Moves of less than 10 px are ignored, so taps and small jitters reach the content.
        if (headerRefreshing || footerRefreshing || contentView == null || Math.abs(deltaY) < 10) {
            return false;
        }
        // canScrollVertically(-1) being false means the content cannot scroll further up, so it is
        // showing its top.
        if (deltaY > 0 && onHeaderRefreshListener != null && !contentView.canScrollVertically(-1)) {
            pullState = PULL_DOWN;
            return true;
        }
        // A pull-up also needs the footer to be visible and enabled, so setFooterViewVisibility or
        // setRefreshFooterState can stop paging.
        if (deltaY < 0 && footerEnabled && onFooterRefreshListener != null
                && footerView.getVisibility() == VISIBLE && !contentView.canScrollVertically(1)) {
            pullState = PULL_UP;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false while refreshing gives up the gesture, so the rest of it does not come
        // here.
        if (headerRefreshing || footerRefreshing) {
            return false;
        }
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // when the list took no touch, the pull is recognised here instead
                if (pullState == PULL_NONE && !isRefreshViewScroll(y - lastY)) {
                    // Before a pull is recognised, the move is consumed but nothing changes, and
                    // lastY stays at the down point, so the distance keeps growing until it passes
                    // 10 px.
                    return true;
                }
                // the margin follows half the finger's way, as a pull feels heavier than a scroll
                int margin = getHeaderTopMargin() + (y - lastY) / 2;
                // Example: with a 150 px header resting at -150, a finger move of 60 px raises the
                // margin to -120.
                lastY = y;
                if (pullState == PULL_DOWN) {
                    // A pull down never hides the header beyond its resting margin; at 0 or more
                    // the whole header shows, and releasing refreshes.
                    setHeaderTopMargin(Math.max(margin, -headerHeight));
                    headerView.setText(margin >= 0 ? "松开刷新" : "下拉刷新");
                } else {
                    // Example: with header and footer both 150 px, the footer is fully shown, and
                    // releasing loads, once the margin reaches -300 or lower.
                    setHeaderTopMargin(Math.min(margin, -headerHeight));
                    footerView.setText(-margin >= headerHeight + footerHeight ? "松开加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the final margin decides, so pulling back before release cancels the
                // refresh.
                int topMargin = getHeaderTopMargin();
                if (pullState == PULL_DOWN && topMargin >= 0) {
                    headerRefreshing();
                } else if (pullState == PULL_UP && -topMargin >= headerHeight + footerHeight) {
                    footerRefreshing();
                } else {
                    // Any pull short of its threshold snaps back to the resting margin.
                    setHeaderTopMargin(-headerHeight);
                }
                // Reset so the next move has to be recognised again.
                pullState = PULL_NONE;
                return true;
        }
        // A down event that no child took lands here and is kept, so the following moves arrive
        // and are checked as pulls; lastY was already set by onInterceptTouchEvent.
        return true;
    }

    /**
     * Pins the header fully open. A pull down is recognised only when the header listener is set,
     * so the listener is non-null here.
     */
    private void headerRefreshing() {
        headerRefreshing = true;
        setHeaderTopMargin(0);
        headerView.setText("正在刷新...");
        onHeaderRefreshListener.onHeaderRefresh(this);
    }

    /**
     * Holds the margin where the footer is fully in view while it loads.
     */
    private void footerRefreshing() {
        footerRefreshing = true;
        setHeaderTopMargin(-(headerHeight + footerHeight));
        footerView.setText("正在加载...");
        onFooterRefreshListener.onFooterRefresh(this);
    }

    private int getHeaderTopMargin() {
        // The header's top margin is the single record of the pull position for both directions.
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;
        // Setting the params again requests a new layout, so the margin change shows.
        headerView.setLayoutParams(params);
    }

    /**
     * 头部刷新结束
     */
    public void onHeaderRefreshComplete() {
        // Clears the flag and returns the header behind the top edge, after which touches are
        // accepted again.
        headerRefreshing = false;
        setHeaderTopMargin(-headerHeight);
        headerView.setText("下拉刷新");
    }

    /**
     * 底部加载结束
     */
    public void onFooterRefreshComplete() {
        // Returning the margin to minus the header height slides the footer back out of view.
        footerRefreshing = false;
        setHeaderTopMargin(-headerHeight);
        footerView.setText("上拉加载更多");
    }

    /**
     * Same as onHeaderRefreshComplete; the methods below are further names for the two complete
     * methods.
     */
    public void stopHeaderRefresh() {
        onHeaderRefreshComplete();
    }

    public void stopFooterRefresh() {
        onFooterRefreshComplete();
    }

    public void finishHeaderRefresh() {
        onHeaderRefreshComplete();
    }

    public void finishFooterRefresh() {
        onFooterRefreshComplete();
    }

    public void completeHeaderRefresh() {
        onHeaderRefreshComplete();
    }

    public void completeFooterRefresh() {
        onFooterRefreshComplete();
    }

    public void finishRefresh() {
        onHeaderRefreshComplete();
    }

    public void finishLoadMore() {
        onFooterRefreshComplete();
    }

    /**
     * false 关闭上拉加载
     */
    public void setRefreshFooterState(boolean enabled) {
        // Checked only when a new pull-up is recognised, so a load that is already running is not
        // affected.
        footerEnabled = enabled;
    }

    public void setFooterViewVisibility(int visibility) {
        // Hiding the footer also blocks pull-up, because a pull-up needs the footer to be visible.
        footerView.setVisibility(visibility);
    }

    /**
     * Without a header listener, a pull down is never recognised.
     */
    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        onFooterRefreshListener = listener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
