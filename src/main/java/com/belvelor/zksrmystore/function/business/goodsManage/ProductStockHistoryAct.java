/*
 * Shows a paged stock history for one product in the current store. initView looks up the views
 * and makes the title clickable. initData then reads the product from the intent extra keyed by
 * its class name. If the product is present, initData wires pull-down to reload page 1 and pull-up
 * to fetch the next page, then loads page 1 with a progress indicator. loadData posts the query
 * and replaces or appends adapter rows depending on currentPage. Choosing another store from the
 * title resets to page 1 and reloads, because every request reads the store id fresh.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

import android.view.View;
import android.widget.ListView;

import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PageProductStockDetail;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.Obj_BProductStockParam;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.StockHistoryAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

public class ProductStockHistoryAct extends BaseFrgAct {

    private PullToRefreshView refreshView;
    private ListView stockListView;
    private StockHistoryAdapter adapter;

    /**
     * 1-based page number sent with each request; at 1 the adapter's rows are replaced, and above
     * 1 new rows are appended.
     */
    private int currentPage = 1;
    private int pageSize = 20;

    private NObj_ProductApp product;

    /**
     * Builds the query from currentPage, pageSize, the product id and the store that is current at
     * call time, and forwards showPro to the post call. It needs product and adapter set, which
     * initData does before wiring any caller.
     */
    private void loadData(boolean showPro) {

        Obj_BProductStockParam mParam = new Obj_BProductStockParam();
        mParam.pageNo = currentPage;
        mParam.pageSize = pageSize;
        mParam.product_id = product.getId();
        mParam.sid = MyApp.getCurrentUser().curStore().id;
        mParam.status = -1;
        mParam.orderFrom = -1;

        DJ_API.instance().post(context, "business/stock/getStockDetailByTrems", mParam, NObj_PageProductStockDetail.class, new VolleyFactory.BaseRequest<NObj_PageProductStockDetail>() {
            @Override
            public void requestSucceed(int serviceCode, NObj_PageProductStockDetail bean) {

                // Page 1 replaces the list so a refresh or store switch drops stale rows. For
                // example, after pages 1 and 2 (40 rows), a pull-down sets currentPage to 1 and
                // the list shrinks back to the 20 new rows.
                if (currentPage == 1) {
                    adapter.setData(bean.rows);
                } else {
                    adapter.addData(bean.rows);
                }

                // Both indicators are stopped whichever pull started the load, so neither spinner
                // is left running.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int errorCode, String errorMsg) {
                // Only pages beyond 1 are rolled back, so a failed first load leaves currentPage
                // at 1 rather than driving it to 0.
                if (currentPage > 1) {
                    --currentPage;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

        }, showPro);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_stockhistory;
    }

    @Override
    protected void initData() {
        // Without the product extra no listener is wired and nothing loads, leaving an empty list
        // under the store title.
        product = (NObj_ProductApp) getIntent().getSerializableExtra(NObj_ProductApp.class.getName());

        if (product != null) {

            adapter = new StockHistoryAdapter(context);
            stockListView.setAdapter(adapter);

            refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
                @Override
                public void onHeaderRefresh(PullToRefreshView view) {
                    currentPage = 1;
                    loadData(false);
                }
            });

            refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
                @Override
                public void onFooterRefresh(PullToRefreshView view) {
                    // The page is incremented before the load and rolled back if the load fails,
                    // so a failed page is requested again on the next pull.
                    ++currentPage;
                    loadData(false);
                }
            });

            loadData(true);
        }

        // Runs even when product is null, so the title still names the current store.
        titleView.setText(MyApp.getCurrentUser().curStore().store_name);

    }

    @Override
    protected void initView() {

        showTitleWithBack(true, MyApp.getCurrentUser().curStore().store_name);
        // The right-hand arrow drawable marks the title as a store selector.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        stockListView = (ListView) findViewById(R.id.lv_stock);

        // Title taps route to onClick, which opens the store picker.
        titleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_title:
                MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                    @Override
                    public void BackStore(NObj_Store childStore, int index) {
                        titleView.setText(MyApp.getCurrentUser().curStore().store_name);
                        // Resetting to page 1 before reloading makes loadData replace the list
                        // with the new store's rows instead of appending them to the old store's.
                        currentPage = 1;
                        if (product != null) {
                            loadData(true);
                        }
                    }
                }, 2, false);

                break;
        }
    }
}
