/*
 * Shows the service agreement by loading the current environment's agreement URL into a progress
 * web view, under a title with a back button.
 */
package com.belvelor.zksrmystore.function.my;

import com.belvelor.widget.ProgressWebView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.utils.EvnConstants;

/**
 * 服务条款
 */
public class SerivceActivity extends BaseFrgAct {
    private ProgressWebView webView;

    @Override
    protected void initData() {
        // Relies on webView having been found in initView.
        webView.loadUrl(EvnConstants.CurrentEvn.getServiceAgreement());
    }

    @Override
    protected void initView() {
        showTitleWithBack(true,"服务条款");

        webView = (ProgressWebView) findViewById(R.id.progressWebVieww);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_pay_web;
    }
}
