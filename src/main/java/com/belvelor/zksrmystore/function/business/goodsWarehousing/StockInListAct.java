/*
 * Shows the current store's stock-in orders as a paged, pull-to-refresh list. Tabs filter by
 * status, a filter screen sets a date range and supplier, and a store picker sits on the title.
 * Every filter lives in one shared queryParams object: each trigger changes its fields, resets or
 * advances pageNo, and calls loadStockList, which adds the store and date fields and posts the
 * query. The response replaces the list on page 1 or appends to it on later pages, and tapping a
 * row opens StockInDetailAct with that order.
 */
package com.belvelor.zksrmystore.function.business.goodsWarehousing;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.TabEntity;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PageProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;
import com.belvelor.zksrmystore.comm.bean.Obj_ParamProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.function.commAct.StockListFilterAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.io.Serializable;
import java.util.ArrayList;

public class StockInListAct extends BaseFrgAct {

    private ListView listView;
    private PullToRefreshView refreshView;
    private StockInAdapter adapter = null;

    /**
     * Shared by every listener here. The response callbacks read pageNo and status back from it,
     * so a change made while a request is in flight affects how that request's result is applied.
     */
    private Obj_ParamProductStockSrl queryParams;
    /**
     * Plain dates from the filter screen. Empty strings are sent unchanged.
     */
    protected String beginDate = "", endDate = "";

    @Override
    protected int getLayoutId() {
        return R.layout.act_stockin_list;
    }


    @Override
    protected void initData() {
        queryParams = new Obj_ParamProductStockSrl();
        // 20 rows per page. pageNo is set to 1 before each first load: on resume, on a tab switch,
        // after filtering and after a store change.
        queryParams.pageSize = 20;

        // 默认是全部状态
        queryParams.status = -1;
        // 默认是全部来源
        queryParams.orderFrom = -1;
    }

    private CommonTabLayout tabLayout;
    // Tab 标题
    private String[] tabTitles = {"全部", "未审核", "已审核"};
    // Tab 项
    private ArrayList<CustomTabEntity> tabItems = new ArrayList<CustomTabEntity>();

    @Override
    protected void initView() {
        showTitleWithText(true, MyApp.getCurrentUser().curStore().store_name, "筛选");
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);

        tabLayout = (CommonTabLayout) findViewById(R.id.stockin_list_title);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_stockin);

        // 刷新
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pull-down starts again from page 1, so the response replaces the list. It loads
                // without the progress flag.
                queryParams.pageNo = 1;
                loadStockList(false);
            }
        });
        // 加载更多
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // pageNo is advanced before the request. requestFailed steps it back, so a failed
                // load-more asks for the same page on the next try.
                queryParams.pageNo++;
                loadStockList(false);
            }
        });

        // 界面选项卡
        for (int i = 0; i < tabTitles.length; i++) {
            tabItems.add(new TabEntity(tabTitles[i], 0, 0));
        }
        tabLayout.setTabData(tabItems);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The tab position maps to a status: tab 0 sends -1 (all), tab 1 sends 1 and tab 2
                // sends 2.
                switch (position) {
                    case 0:
                        queryParams.pageNo = 1;
                        queryParams.status = -1;
                        loadStockList(true);
                        break;
                    case 1:
                        queryParams.pageNo = 1;
                        queryParams.status = 1;
                        loadStockList(true);
                        break;
                    case 2:
                        queryParams.pageNo = 1;
                        queryParams.status = 2;
                        loadStockList(true);
                        break;
                    default:
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        //点击切换店铺
        titleView.setOnClickListener(this);

        adapter = new StockInAdapter(context);
        listView.setAdapter(adapter);
        // 进货单列表点击查看详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, StockInDetailAct.class);
                // The whole order is passed under its class name as the key, so
                // NObj_ProductStockSrl must be Serializable for this cast to succeed, and the
                // detail screen must read the same key.
                intent.putExtra(NObj_ProductStockSrl.class.getName(), (Serializable) adapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    /**
     * 查询进货单列表
     */
    private void loadStockList(boolean isNeedProgress) {

        // A non-empty start date D becomes D 00:00:00 and an end date D becomes D 23:59:59, so
        // both whole days are included. Empty values are sent as they are.
        queryParams.queryBeginDate = StringUtils.isEmpty(beginDate) ? beginDate : beginDate + " 00:00:00";
        queryParams.queryEndDate = StringUtils.isEmpty(endDate) ? endDate : endDate + " 23:59:59";
        queryParams.sid = MyApp.getCurrentUser().curStore().id;

        // Captured so that the callback can compare the status this request was made for with the
        // status selected when the response arrives.
        final int requestStatus = queryParams.status;
        DJ_API.instance().post(context, "business/stock/queryStockSrlByTrems", queryParams, NObj_PageProductStockSrl.class, new VolleyFactory.BaseRequest<NObj_PageProductStockSrl>() {

            @Override
            public void requestSucceed(int code, NObj_PageProductStockSrl t) {
                // A tab switched during the request has its own request on the way.
                if (requestStatus != queryParams.status) {
                    return;
                }
                // Page 1 replaces the rows, and later pages append t.rows to the rows already
                // shown.
                if (queryParams.pageNo == 1) {
                    adapter.setData(t.rows);
                } else {
                    adapter.addData(t.rows);
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int code, String msg) {
                // Undoes the footer refresh's increment so the next load-more asks for the same
                // page. Page 1 is never lowered.
                if (queryParams.pageNo > 1) {
                    queryParams.pageNo--;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, isNeedProgress);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 259 is the request code used when StockListFilterAct is opened in onClick. A null
            // result leaves all filters unchanged.
            case 259:
                if (data != null) {
                    queryParams.pageNo = 1;

                    beginDate = data.getStringExtra("BeginDate");
                    endDate = data.getStringExtra("EndDate");

                    NObj_Supplier supInfo = (NObj_Supplier) data.getSerializableExtra("SupplierInfo");
                    if (supInfo != null) {
                        queryParams.supId = supInfo.id;
                    } else {
                        // When no supplier is chosen, supId is reset to 0 instead of keeping the
                        // previous supplier.
                        queryParams.supId = 0;
                    }

                    loadStockList(true);
                    break;
                }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_title) {
            // After a store is picked, the title and sid follow the new current store and the list
            // reloads from page 1.
            MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store store, int num) {
                    titleView.setText(MyApp.getCurrentUser().curStore().store_name);
                    queryParams.sid = MyApp.getCurrentUser().curStore().id;
                    queryParams.pageNo = 1;
                    loadStockList(true);
                }
            }, 2, false);

        } else if (id == R.id.tv_title_right) {
            Intent intent = new Intent(context, StockListFilterAct.class);
            intent.putExtra("filterMode", 1);
            // The result comes back in onActivityResult under request code 259.
            startActivityForResult(intent, 259);
        }
    }

    @Override
    protected void onResume() {
        // Reloads page 1 every time the screen is shown, including the first time and on return
        // from the detail or filter screen. Android calls onActivityResult before onResume, so a
        // filter result triggers a load there and another one here.
        super.onResume();
        queryParams.pageNo = 1;
        loadStockList(true);
    }
}
