/*
 * Adds a loading-state flag to SwipeRefreshLayout that callers read and set; the layout itself
 * never changes it, so the value is whatever the owner last stored.
 */
package com.belvelor.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that also keeps the paging state of the DJ_ListView inside it.
 */
public class DJ_SwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Starts at defaultState, so a new layout reads as not loading.
     */
    private LoadingState loadingState = LoadingState.defaultState;

    public DJ_SwipeRefreshLayout(Context context) {
        super(context);
    }

    public DJ_SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingState getLoadingState() {
        return loadingState;
    }

    public void setLoadingState(LoadingState loadingState) {
        this.loadingState = loadingState;
    }

    public enum LoadingState {
        defaultState, loading
    }

    public interface RefreshInterface {
    }
}
