/*
 * Lists per-product sales figures for the current store over the chosen dates, loaded in pages of
 * 20 with pull-down and pull-up refresh. loadData sets page 1, the store id and the dates on the
 * shared request object and posts it. The header listener resets to page 1, and the footer
 * listener raises pageNo first. A success on page 1 replaces the adapter data and later pages
 * append, while a failure lowers a raised pageNo and keeps the list. Both indicators stop after
 * either outcome.
 */
package com.belvelor.zksrmystore.function.business.businessProfit.i;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PageGoodsSaleSortSrl;
import com.belvelor.zksrmystore.comm.bean.business.SaleSrlPageReq;
import com.belvelor.zksrmystore.function.business.businessProfit.GoodsSaleSortAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

/**
 * 商品排名页
 */
@SuppressLint("ValidFragment")
public class StoreSaleSortFragment extends DateRangeFragment {

    private PullToRefreshView refreshView;

    private ListView listView;

    /**
     * Rows are drawn by GoodsSaleSortAdapter rather than StoreSaleSortAdapter, matching the
     * product result type requested.
     */
    private GoodsSaleSortAdapter adapter;

    /**
     * Shared by loadData and both listeners. Its pageNo decides whether a result replaces or
     * extends the list.
     */
    protected SaleSrlPageReq pageReq = new SaleSrlPageReq();

    public StoreSaleSortFragment(int type, String beginDate, String endDate) {
        super(type, beginDate, endDate);
    }

    /**
     * 门店商品排序
     */
    private void requestStoreSort(boolean showProgress) {
        DJ_API.instance().post(getActivity(),
                "business/storeProductSaleStatisticList",
                pageReq, NObj_PageGoodsSaleSortSrl.class,
                new VolleyFactory.BaseRequest<NObj_PageGoodsSaleSortSrl>() {
                    @Override
                    public void requestSucceed(int requestType,
                                               NObj_PageGoodsSaleSortSrl result) {
                        if (result.rows.size() >= 0) {
                            if (pageReq.pageNo == 1) {
                                // Page 1 replaces the whole list, so a new date range or a
                                // pull-down does not leave old rows behind.
                                adapter.setData(result.rows);
                            } else {
                                adapter.addData(result.rows);
                            }
                        } else {
                            ToastUtils2.showShortToast(getActivity(), "没有更多了");
                        }

                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int requestType, String err) {

                        // On failure the list stays as it was, a raised page is lowered and the
                        // indicators are stopped.
                        if (pageReq.pageNo > 1) {
                            pageReq.pageNo--;
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }
                }, showProgress);
    }

    /**
     * 下拉上拉刷新
     */
    private void setupRefresh() {
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageReq.pageNo = 1;
                requestStoreSort(false);
            }
        });

        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Raised before posting. For example, from page 2 it asks for page 3, and on
                // failure requestFailed returns it to 2.
                pageReq.pageNo++;
                requestStoreSort(false);
            }
        });
    }

    @Override
    public void loadData() {
        pageReq.pageNo = 1;
        pageReq.pageSize = 20;

        // The store id is read from the current user on each load, and the dates come from the
        // fields set through setDateRange.
        pageReq.sid = MyApp.getCurrentUser().curStore().id;
        pageReq.queryBeginDate = beginDate;
        pageReq.queryEndDate = endDate;
        requestStoreSort(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frg_profit_sort, container, false);

        refreshView = (PullToRefreshView) root.findViewById(R.id.view_refresh);
        listView = (ListView) root.findViewById(R.id.ass_lv_srlList);

        adapter = new GoodsSaleSortAdapter(getActivity());
        listView.setAdapter(adapter);

        setupRefresh();
        // The first load runs here, once the refresh view and adapter exist for the response
        // handlers.
        loadData();

        return root;
    }


}
