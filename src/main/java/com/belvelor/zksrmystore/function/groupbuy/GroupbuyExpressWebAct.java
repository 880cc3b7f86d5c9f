/*
 * Shows the express-tracking page by loading the "url" intent extra into a web view that displays
 * its loading progress, under a titled bar with a back button.
 */
package com.belvelor.zksrmystore.function.groupbuy;

import com.belvelor.widget.ProgressWebView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;

public class GroupbuyExpressWebAct extends BaseFrgAct{

    private ProgressWebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pay_web;
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "快递查询");
        webView= (ProgressWebView)findViewById(R.id.progressWebVieww);
    }

    @Override
    protected void initData() {
        String url=getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }
}
