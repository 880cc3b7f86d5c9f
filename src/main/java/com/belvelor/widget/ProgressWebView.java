/*
 * WebView with a horizontal progress bar added as a 10-pixel-high child at its top-left. The
 * chrome client updates the bar with page load progress and hides it at 100. The view client loads
 * each requested link inside this same view, and JavaScript is enabled.
 */
package com.belvelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attr) {
        super(context, attr);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView places its children with AbsoluteLayout params, so the bar is positioned by x
        // and y coordinates.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10, 0, 0));
        addView(progressBar);
        getSettings().setJavaScriptEnabled(true);
        this.setWebViewClient(new ProgressViewClient());
        this.setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moves the bar to the new scroll offset so it stays at the visible top instead of
        // scrolling away with the page.
        AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        param.x = l;
        param.y = t;
        progressBar.setLayoutParams(param);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private class ProgressViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is shown again whenever progress is below 100, so a new load brings it back
            // after a previous load hid it.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
