package com.belvelor.zksrmystore.function.business.goodsManage;

import android.view.View;
import android.widget.ListView;

import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PageProductSaleSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.comm.bean.business.SaleSrlPageReq;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.SaleHistoryAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

/**
 * 商品-销货历史
 */

public class ProductSaleHistoryAct extends BaseFrgAct {

    /**
     * Pull-down resets to page 1 and pull-up advances the page; both gestures end in
     * querySaleHistory, which clears both refresh indicators.
     */
    private PullToRefreshView refreshView;
    private ListView saleList;

    private SaleHistoryAdapter adapter;
    private NObj_ProductApp product;

    /**
     * 分页参数
     */
    private int pageNo = 1;
    private int pageSize = 20;

    /**
     * Loads one page of sales for the product in the current store. Page 1 replaces the list and
     * later pages append, so pageNo must already be set before this is called.
     */
    private void querySaleHistory(final boolean showDialog) {

        SaleSrlPageReq req = new SaleSrlPageReq();

        req.pageNo = pageNo;
        req.pageSize = pageSize;
        // product is only non-null once initData has read it from the intent. The listeners and
        // the first query are only wired up in that case.
        req.product_id = product.getId();
        req.sid = MyApp.getCurrentUser().curStore().id;

        DJ_API.instance().post(context, "business/sale/querySaleHisByProductId", req, NObj_PageProductSaleSrl.class, new VolleyFactory.BaseRequest<NObj_PageProductSaleSrl>() {
            @Override
            public void requestSucceed(int taskId, NObj_PageProductSaleSrl data) {
                // pageNo is read when the response arrives, not when the request is sent. A page
                // change while a request is in flight decides whether these rows replace or
                // append.
                if (pageNo == 1) {
                    adapter.setData(data.rows);
                } else {
                    adapter.addData(data.rows);
                }

                // Both indicators are stopped on success and on failure, so a failed load never
                // leaves a spinner running.
                refreshView.finishHeaderRefresh();
                refreshView.finishFooterRefresh();
            }

            @Override
            public void requestFailed(int taskId, String errMsg) {
                if (pageNo > 1) {
                    pageNo--;
                }
                refreshView.finishHeaderRefresh();
                refreshView.finishFooterRefresh();
            }
        }, showDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_salehistory;
    }

    @Override
    protected void initView() {

        showTitleWithBack(true, MyApp.getCurrentUser().curStore().store_name);

        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);

        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);

        saleList = (ListView) findViewById(R.id.lv_sale);

        titleView.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        product = (NObj_ProductApp) getIntent().getSerializableExtra(NObj_ProductApp.class.getName());

        if (product != null) {

            adapter = new SaleHistoryAdapter(context);

            saleList.setAdapter(adapter);

            refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

                @Override
                public void onHeaderRefresh(PullToRefreshView view) {
                    // Back to the first page, so the next response replaces the adapter data
                    // instead of appending to it.
                    pageNo = 1;

                    querySaleHistory(false);
                }
            });


            refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

                @Override
                public void onFooterRefresh(PullToRefreshView view) {
                    // Advances before querying. A failed load steps back, so the next pull-up asks
                    // for the page that failed again.
                    pageNo++;

                    querySaleHistory(false);
                }
            });

            querySaleHistory(true);
        }

        // Runs whether or not a product was passed, so the title always shows the current store
        // name.
        titleView.setText(MyApp.getCurrentUser().curStore().store_name);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_title:
                MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                    @Override
                    public void BackStore(NObj_Store store, int type) {
                        // A store switch starts over from the first page, as the pull-down does.
                        titleView.setText(MyApp.getCurrentUser().curStore().store_name);

                        if (product != null) {
                            pageNo = 1;
                            querySaleHistory(true);
                        }
                    }
                }, 2, false);
        }
    }
}
