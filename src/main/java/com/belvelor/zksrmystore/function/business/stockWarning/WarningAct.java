/*
 * Shows the current store's restock and slow-sales warnings in a paged, pull-to-refresh list under
 * a two-tab header, and lets the user switch store from the title. warningType selects the data: 0
 * and 1 make loadWarnings query one of two paged endpoints and fill stockAdapter or saleAdapter,
 * while 2 sends refreshes to loadStoreStock instead. pageIndex is shared by the tab, refresh,
 * store and response handlers: resetting it to 1 makes the next response replace the list, a
 * footer pull increments it to append, and a failed later page decrements it. Tapping a warning
 * row opens that product's sale history.
 */
package com.belvelor.zksrmystore.function.business.stockWarning;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.dialog.TabEntity;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PageStockOrSaleWarning;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.Obj_StoreStockByStoreCount;
import com.belvelor.zksrmystore.comm.bean.Obj_WarningQuery;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductSaleHistoryAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 预警提醒
 */

public class WarningAct extends BaseFrgAct {

    private CommonTabLayout tabLayout;

    private PullToRefreshView refreshView;
    private ListView listView;
    private TextView totalText;

    private StockWarningAdapter stockAdapter;
    private StockWarningAdapter saleAdapter;
    private StoreStockAdapter storeStockAdapter;
    //0:补货提醒 1：滞销提醒 2:用于库存总量
    private int warningType;
    /**
     * 1-based page number sent as pageNo; while it is 1 a response replaces the list, and higher
     * values make it append.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per request; with 20, pageNo 3 requests the third block of 20 rows.
     */
    private int pageSize = 20;

    /**
     * Tab positions 0 and 1 follow this order and match warningType values 0 and 1 in onTabSelect.
     */
    private String[] tabTitles = {"补货提醒", "滞销提醒"};
    private ArrayList<CustomTabEntity> tabItems = new ArrayList<>();

    /**
     * 加载库存数据
     */
    private void loadStoreStock() {

        // Sends an empty request body and no page number, so every call reloads the whole
        // per-store result into storeStockAdapter through setData, whether a header or a footer
        // pull started it. The summary line stays hidden here because it only describes the
        // warning tabs.
        totalText.setVisibility(View.GONE);
        DJ_API.instance().post(context, "getStoreStockByStoreCount", new Object(), Obj_StoreStockByStoreCount.class,

                new VolleyFactory.BaseRequest<Obj_StoreStockByStoreCount>() {

                    @Override
                    public void requestSucceed(int requestCode, Obj_StoreStockByStoreCount resObj) {

                        storeStockAdapter.setData(resObj);
                        totalText.setVisibility(View.GONE);

                        // Both indicators are stopped so that either kind of pull ends when the
                        // response arrives.
                        refreshView.stopHeaderRefresh();
                        refreshView.stopFooterRefresh();
                    }

                    @Override
                    public void requestFailed(int requestCode, String responseString) {

                        refreshView.stopHeaderRefresh();
                        refreshView.stopFooterRefresh();
                    }
                });

    }

    @Override
    protected void initData() {
        // Relies on the views and adapters created in initView; with warningType still at its
        // default of 0, this loads the first restock page for the current store.
        titleView.setText(MyApp.getCurrentUser().curStore().store_name);
        loadWarnings();

    }

    /**
     * 加载补货或滞销提醒
     */
    private void loadWarnings() {

        Obj_WarningQuery query = new Obj_WarningQuery();
        query.pageNo = pageIndex;
        query.pageSize = pageSize;
        query.sid = MyApp.getCurrentUser().curStore().id;
        String url;
        // Any warningType other than 0 selects the slow-sales endpoint.
        if (warningType == 0) {
            url = "business/alarm/queryStockWarningPage";
        } else {
            url = "business/alarm/querySaleWarningPage";
        }

        // Captures the tab in effect when the request is sent, so the callback can compare it with
        // the tab shown when the response arrives.
        final int requestType = warningType;
        DJ_API.instance().post(context, url, query, NObj_PageStockOrSaleWarning.class,

                new VolleyFactory.BaseRequest<NObj_PageStockOrSaleWarning>() {

                    @Override
                    public void requestSucceed(int requestCode, NObj_PageStockOrSaleWarning resObj) {
                        // A tab switched during the request has its own request on the way.
                        if (requestType != warningType) {
                            return;
                        }

                        if (resObj != null && resObj.getAlarmPage() != null) {
                            // Page 1 replaces the adapter's rows and later pages append to them.
                            // Example: after two pull-ups pageIndex is 3, and its rows are added
                            // below the 40 already shown.
                            if (pageIndex == 1) {
                                if (warningType == 0) {
                                    stockAdapter.setData(resObj.getAlarmPage().rows);
                                }
                                if (warningType == 1) {
                                    saleAdapter.setData(resObj.getAlarmPage().rows);
                                }
                            } else {
                                if (warningType == 0) {
                                    stockAdapter.addData(resObj.getAlarmPage().rows);
                                }
                                if (warningType == 1) {
                                    saleAdapter.addData(resObj.getAlarmPage().rows);
                                }
                            }
                        }

                        // The summary is only rewritten for page 1; appended pages leave the text
                        // from the first response in place.
                        if (pageIndex == 1) {

                            // An empty or missing first page hides the summary instead of showing
                            // zero counts.
                            if (resObj != null && resObj.getAlarmPage() != null && resObj.getAlarmPage().rows.size() > 0) {

                                totalText.setVisibility(View.VISIBLE);
                                if (warningType == 0) {

                                    // The counts sit inside font tags; Html.fromHtml turns them
                                    // into coloured spans, and the text is set as SPANNABLE so the
                                    // spans are kept.
                                    String text = "总计共有" + "<font color='#ff9800'>" + resObj.getAlarmTotal().getProduct_item_num()
                                            + "</font>种商品预警，其中零库存的商品" + "<font color='#ff9800'>"
                                            + resObj.getAlarmTotal().getZero_stock_num() + "</font>种";
                                    totalText.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
                                }
                                if (warningType == 1) {

                                    String text = "总计共有" + "<font color='#ff9800'>" + resObj.getAlarmTotal().getProduct_item_num()
                                            + "</font>种商品滞销，总成本为" + "<font color='#ff9800'>"
                                            + resObj.getAlarmTotal().getSum_stock_money() + "</font>元";
                                    totalText.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
                                }
                            } else {

                                totalText.setVisibility(View.GONE);
                            }
                        }

                        refreshView.stopHeaderRefresh();
                        refreshView.stopFooterRefresh();
                    }

                    @Override
                    public void requestFailed(int requestCode, String responseString) {
                        // Undoes the footer's increment so the next pull-up asks for the same page
                        // again. Example: page 3 fails, pageIndex falls back to 2, and the next
                        // pull requests 3 again. A failed page 1 stays at 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }

                        refreshView.stopHeaderRefresh();
                        refreshView.stopFooterRefresh();
                    }
                });
    }

    @Override
    protected void initView() {

        showTitleWithBack(true, "预警提醒");

        // Puts an arrow to the right of the title, which opens the store picker through onClick.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);

        //标题
        tabLayout = (CommonTabLayout) findViewById(R.id.warning_title);

        for (int i = 0; i < tabTitles.length; i++) {

            // One tab per title, added in array order, so a tab's position equals its index in
            // tabTitles.
            tabItems.add(new TabEntity(tabTitles[i], 0, 0));
        }
        tabLayout.setTabData(tabItems);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                switch (position) {

                    case 0:
                        // The adapter is swapped before the request, so the response's setData
                        // fills the adapter that is now on screen.
                        warningType = 0;
                        pageIndex = 1;
                        listView.setAdapter(stockAdapter);
                        loadWarnings();
                        // Shown at once; the page-1 response hides it again if the new tab has no
                        // rows.
                        totalText.setVisibility(View.VISIBLE);

                        break;
                    case 1:
                        warningType = 1;
                        pageIndex = 1;
                        listView.setAdapter(saleAdapter);
                        loadWarnings();
                        totalText.setVisibility(View.VISIBLE);
                        break;
                }

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        //刷新
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_list);
        totalText = (TextView) findViewById(R.id.tv_total);

        stockAdapter = new StockWarningAdapter(context);
        saleAdapter = new StockWarningAdapter(context);
        storeStockAdapter = new StoreStockAdapter(context);

        // The restock adapter is attached first, matching the default warningType of 0.
        listView.setAdapter(stockAdapter);

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {

                // A pull-down restarts at page 1 so the response replaces the current list.
                pageIndex = 1;
                if (warningType == 2) {
                    loadStoreStock();
                } else {
                    loadWarnings();
                }
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {

                // A pull-up asks for the next page; if that request fails, loadWarnings steps
                // pageIndex back.
                pageIndex++;
                if (warningType == 2) {
                    loadStoreStock();
                } else {
                    loadWarnings();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Per-store rows carry no product, so taps on them do nothing. For a warning row,
                // the product id of row i is copied into a new NObj_ProductApp and passed to
                // ProductSaleHistoryAct as an extra keyed by that class's name.
                if (!(listView.getAdapter() instanceof StoreStockAdapter)) {
                    NObj_ProductApp product = new NObj_ProductApp();

                    if (listView.getAdapter() instanceof StockWarningAdapter) {
                        product.setId(((StockWarningAdapter)listView.getAdapter()).getData().get(i).product_id);
                    }

                    Intent it = new Intent(context, ProductSaleHistoryAct.class);
                    it.putExtra(NObj_ProductApp.class.getName(), product);
                    startActivity(it);
                }
            }
        });

        // Title clicks reach onClick, which opens the store picker when the id is tv_title.
        titleView.setOnClickListener(this);
    }

    /**
     * 点击事件相应
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_title:
                //门店切换
                MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                    @Override
                    public void BackStore(NObj_Store store, int position) {

                        // After a store change the title is refreshed and the current tab
                        // reloaded from page 1, so the new store's rows replace the old ones.
                        titleView.setText(MyApp.getCurrentUser().curStore().store_name);
                        pageIndex = 1;
                        loadWarnings();
                    }
                }, 2, false);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout resource for this screen; it holds the tab layout, refresh view, list and summary
        // text looked up in initView.
        return R.layout.act_warning;
    }
}
