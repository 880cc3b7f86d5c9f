/*
 * Shows a paged list of product sales figures for one store and date range, fetched from
 * "business/storeProductSaleStatisticList". initView binds the views, the adapter and the
 * pull-to-refresh listeners, and initData then fills in the request and starts the first load;
 * initData writes to dateText, so initView has to run before it. Every path shares the single
 * params object. A new date, a new store or a header pull resets pageNo to 1 and calls loadData,
 * while a footer pull moves to the next page. loadData replaces the list on page 1 and appends
 * rows on later pages. The back button hands the current date range to the caller.
 */
package com.belvelor.zksrmystore.function.business.businessProfit;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.util.TimeUtils;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.DateSelectorDao;
import com.belvelor.zksrmystore.comm.bean.NObj_PageGoodsSaleSortSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.NObj_StoreSaleSortSrl;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.comm.bean.business.GoodsSaleParams;
import com.belvelor.zksrmystore.function.commAct.DateSelectorActivity;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

/**
 *  销售排名 -> 商品排名
 */
public class GoodsSaleSortAct extends BaseFrgAct {

    private PullToRefreshView refreshView;
    private ListView listView;
    private TextView dateText;
    private GoodsSaleSortAdapter adapter;

    /**
     * Store row passed in from the store sales ranking. When present, it sets the title and the
     * store id used in the query.
     */
    private NObj_StoreSaleSortSrl storeSaleSort;
    /**
     * Shared query state for every request: store id, date range, page number and page size. Each
     * listener changes it before calling loadData.
     */
    private GoodsSaleParams params = new GoodsSaleParams();
    private DateSelectorDao dateSelector;

    @Override
    public void initData() {
        showTitleWithBack(true, MyApp.getCurrentUser().curStore().store_name);
        dateSelector = (DateSelectorDao) getIntent().getSerializableExtra(DateSelectorDao.class.getName());
        if (dateSelector == null) {
            // With no range passed in, both start and end are today's date, labelled "今天".
            dateSelector = new DateSelectorDao(TimeUtils.getCurrentDate(), TimeUtils.getCurrentDate(), "今天");
        }
        storeSaleSort = (NObj_StoreSaleSortSrl) getIntent().getSerializableExtra(NObj_StoreSaleSortSrl.class.getName());
        // Without a store row, params.sid keeps the value GoodsSaleParams starts with.
        if (storeSaleSort != null) {
            titleView.setText(storeSaleSort.store_name);
            // 将门店销售排行 的门店id 传过来。
            params.sid = storeSaleSort.sid;
        }
        params.pageNo = 1;
        params.pageSize = 20;
        params.queryBeginDate = dateSelector.startDate;
        params.queryEndDate = dateSelector.endDate;
        dateText.setText(dateSelector.dateStr);
        loadData(false);
    }

    // 加载ListView数据。
    private void loadData(boolean isLoadIng) {
        // isLoadIng is handed straight to post, and every caller in this class passes false.
        DJ_API.instance().post(context, "business/storeProductSaleStatisticList",
                params, NObj_PageGoodsSaleSortSrl.class, new VolleyFactory.BaseRequest<NObj_PageGoodsSaleSortSrl>() {
                    @Override
                    public void requestSucceed(int type, NObj_PageGoodsSaleSortSrl up) {
                        if (up.rows.size() >= 0) {
                            // pageNo is read when the response arrives, so page 1 replaces the
                            // adapter's rows and any later page appends to them.
                            if (params.pageNo == 1) {
                                adapter.setData(up.rows);
                            } else {
                                adapter.addData(up.rows);
                            }
                        } else {
                            ToastUtils2.showShortToast(context, "没有更多了");
                        }
                        // Both indicators are closed because the response does not record whether
                        // a header or a footer pull started it.
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int type, String error_info) {
                        // pageNo never goes below 1, so a failed first-page load still leaves a
                        // valid page to retry.
                        if (params.pageNo > 1) {
                            params.pageNo--;
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }
                }, isLoadIng);
    }

    @Override
    public void initView() {
        // The arrow on the title marks it as tappable. Tapping it opens the store picker in
        // onClick.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
        dateText = (TextView) findViewById(R.id.tv_date_select);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.asss_lv_srlList);
        // The adapter is created here so that it exists before any loadData response calls setData
        // or addData on it.
        listView.setAdapter(adapter = new GoodsSaleSortAdapter(context));
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A header pull goes back to page 1, so the response replaces the list instead of
                // appending to it.
                params.pageNo = 1;
                loadData(false);
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page number is raised before the request and is rolled back if it fails,
                // so the next pull asks for the same page again.
                params.pageNo++;
                loadData(false);
            }
        });
        titleView.setOnClickListener(this);
        dateText.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 256 is the request code that onClick uses to start DateSelectorActivity, and only result
        // code 1 carries a new range.
        if (requestCode == 256 && resultCode == 1) {
            // 获取从时间选择返回的数据
            if (data == null) {
                return;
            }
            dateSelector = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
            dateText.setText(dateSelector.dateStr);
            params.queryBeginDate = dateSelector.startDate;
            params.queryEndDate = dateSelector.endDate;
            // The page is reset so the first page of the new range replaces the rows from the old
            // range.
            params.pageNo = 1;
            loadData(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_title_left) {
            // Returns the range currently shown with result code 1, so a screen that started this
            // one for result can keep the same dates.
            Intent intent = new Intent();
            intent.putExtra(DateSelectorDao.class.getName(), dateSelector);
            setResult(1, intent);
            finish();
        } else if (id == R.id.tv_title) {
            MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store store, int curIndex) {
                    // The chosen store replaces the store id, and paging restarts at 1 so its rows
                    // are not appended to the previous store's rows.
                    titleView.setText(store.store_name);
                    params.sid = store.id;
                    params.pageNo = 1;
                    loadData(false);
                }
            }, 1, false, false);
        } else if (id == R.id.tv_date_select) {
            Intent intent = new Intent(context, DateSelectorActivity.class);
            startActivityForResult(intent, 256);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_goods_sale_sort;
    }
}
