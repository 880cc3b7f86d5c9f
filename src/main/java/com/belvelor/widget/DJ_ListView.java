/*
 * ListView meant to sit inside a DJ_SwipeRefreshLayout and to report the results of page requests.
 * On attach it keeps its parent refresh layout if there is one. setRequestSuccess and
 * setRequestFail then stop the spinner, reset the loading state, and show or hide the optional
 * empty and loading views by comparing the item count against a page size. With measure on,
 * onMeasure asks for the full height so all rows are laid out inside a scrolling parent.
 */
package com.belvelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belvelor.widget.refresh.DJ_SwipeRefreshLayout;

public class DJ_ListView extends ListView {
    private FrameLayout loadingView;
    private View emptyView;
    private boolean measure = false;
    private RefreshMode refreshMode = RefreshMode.dropDownRefresh;//默认是下拉刷新
    private DJ_SwipeRefreshLayout swipeRefreshLayout;
    private DJ_SwipeRefreshLayout.RefreshInterface refreshInterface;

    private enum RefreshMode {
        dropDownRefresh(0), loadMore(1), dropDownRefresh_And_LoadMore(2);

        RefreshMode(int value) {
        }
    }

    public DJ_ListView(Context context) {
        super(context);
    }

    public DJ_ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJ_ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a direct parent counts. Otherwise swipeRefreshLayout stays null, and each
        // refresh-state call below does nothing.
        if (getParent() instanceof DJ_SwipeRefreshLayout)
            swipeRefreshLayout = (DJ_SwipeRefreshLayout) getParent();
    }

    /**
     * Each show and hide helper does nothing while its view is null.
     */
    private void hideLoading() {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        if (emptyView != null) emptyView.setVisibility(View.INVISIBLE);
    }

    private void resetRefreshState() {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        setLoadingState(DJ_SwipeRefreshLayout.LoadingState.defaultState);
    }

    private void showLoading() {
        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
    }

    private DJ_SwipeRefreshLayout.LoadingState getLoadingState() {
        if (swipeRefreshLayout != null)
            return swipeRefreshLayout.getLoadingState();
        return null;
    }

    public DJ_SwipeRefreshLayout.RefreshInterface getRefreshInterface() {
        return refreshInterface;
    }

    public RefreshMode getRefreshMode() {
        return refreshMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measure) {
            // Integer.MAX_VALUE >> 2 is the largest size the 30-bit size field of a MeasureSpec
            // holds, and AT_MOST with it lets every row be measured.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);//当前使用的模式是AT_MOST
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void setLoadingState(DJ_SwipeRefreshLayout.LoadingState loadingState) {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setLoadingState(loadingState);
    }

    public void setMeasure(boolean measure) {
        this.measure = measure;
    }

    public void setRefreshInterface(DJ_SwipeRefreshLayout.RefreshInterface refreshInterface, int refreshMode) {
        this.refreshInterface = refreshInterface;
    }

    /**
     * Decides from the adapter's current item count against the page size countToAdd; a null
     * adapter counts as 0. Example with countToAdd 10: count 4 takes the first branch; count 25
     * while refreshing shows the empty view and then hides it because 25 % 10 is 5; count 20 keeps
     * it shown. countToAdd must not be 0 when the modulo runs, or it throws.
     */
    public void setRequestFail(final int countToAdd) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count < countToAdd) {//不够一页数据
            setSelection(0);
            hideEmptyView();
        } else {
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                setSelection(0);
                showEmptyView();
                hideLoading();
                if (count % countToAdd > 0)
                    hideEmptyView();
            } else {
                showEmptyView();
                showLoading();
            }
        }
        // Runs on every path after the view changes, so the spinner is always stopped.
        resetRefreshState();
    }

    /**
     * Compares only the size of the latest page, not the whole list. For example, with countToAdd
     * 10, 7 results hide the empty view, while 10 results show it and hide the loading view.
     */
    public void setRequestSuccess(int currentResultSize, int countToAdd) {
        resetRefreshState();
        if (currentResultSize < countToAdd) {//不足以填满一页数据
            hideEmptyView();
        } else {
            showEmptyView();
            hideLoading();
        }
    }
}
