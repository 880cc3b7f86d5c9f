/*
 * Shows a paged list of per-goods wholesale statistics for the current store over the date range
 * held by DateRangeFragment. onCreateView binds the list to a GoodsSaleSortAdapter, registers
 * pull-down and pull-up listeners, and then calls loadData. loadData resets queryParam to page 1
 * with 20 rows and the current dates before posting. Every request goes through loadPage, which
 * replaces the adapter data when pageNo is 1 and appends it otherwise. The one queryParam object
 * is shared by all these paths, so its pageNo decides both what is asked for and how the reply is
 * merged.
 */
package com.belvelor.zksrmystore.function.business.businessProfit.i;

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
 * 门店批发统计页
 **/
public class StoreProfitSortFrg extends DateRangeFragment {

    private PullToRefreshView view_refresh;
    private ListView lv_wholesale;

    private GoodsSaleSortAdapter wholesaleOrderAdapter;//批发适配器

    /**
     * Reused for every request: sid, dates and pageSize are set only in loadData, so the refresh
     * listeners resend whatever loadData set last.
     */
    protected SaleSrlPageReq queryParam = new SaleSrlPageReq();

    /**
     * The date cycle and range go to DateRangeFragment, whose beginDate and endDate are read later
     * by loadData.
     */
    public StoreProfitSortFrg(int dateCycle, String beginDate, String endDate) {
        super(dateCycle, beginDate, endDate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frg_profit_sort, container, false);

        view_refresh = (PullToRefreshView) view.findViewById(R.id.view_refresh);
        lv_wholesale = (ListView) view.findViewById(R.id.ass_lv_srlList);

        wholesaleOrderAdapter = new GoodsSaleSortAdapter(getActivity());

        lv_wholesale.setAdapter(wholesaleOrderAdapter);

       /*初始化上拉加载下拉刷新 */
        initRefresh();

        // The listeners are registered before this first load, which passes true so a progress
        // dialog is shown.
        loadData();

        return view;
    }

    private void initRefresh() {//上拉加载下拉刷新
        view_refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Resetting to page 1 makes the reply replace the list, so rows from earlier pages
                // are dropped; false skips the dialog while the pull indicator is already showing.
                queryParam.pageNo = 1;
                loadPage(false);
            }
        });
        view_refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page number is raised before the request, so the result is appended. A
                // failed request lowers it again.
                queryParam.pageNo++;
                loadPage(false);
            }
        });
    }

    /**
     * 加载利润统计页数据
     */
    private void loadPage(boolean showDialog) {

        // queryParam is posted as the request body and the reply is parsed into
        // NObj_PageGoodsSaleSortSrl; showDialog decides whether a progress dialog is shown.
        DJ_API.instance().post(getActivity(), "business/wholesale/storeWholesaleStatisticList", queryParam, NObj_PageGoodsSaleSortSrl.class, new
                VolleyFactory.BaseRequest<NObj_PageGoodsSaleSortSrl>() {
                    @Override
                    public void requestSucceed(int method, NObj_PageGoodsSaleSortSrl response)

                    {


                        if (response.rows.size() >= 0) {
                            // pageNo is read when the reply arrives, so page 1 replaces the rows
                            // and any later page is appended.
                            if (StoreProfitSortFrg.this.queryParam.pageNo == 1) {

                                wholesaleOrderAdapter.setData(response.rows);
                            } else {
                                wholesaleOrderAdapter.addData(response.rows);
                            }

                        } else {
                            ToastUtils2.showShortToast(getActivity(), "没有更多了");
                        }
                        // Both indicators are stopped because the same callback serves header and
                        // footer refreshes.
                        view_refresh.onHeaderRefreshComplete();
                        view_refresh.onFooterRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int code, String msg) {
                        // On failure the shown rows stay as they were, a raised page is lowered and
                        // the refresh indicators stop.
                        if (queryParam.pageNo > 1) {
                            queryParam.pageNo--;
                        }
                        view_refresh.onHeaderRefreshComplete();
                        view_refresh.onFooterRefreshComplete();
                    }
                }, showDialog);
    }

    /**
     * 按当前日期范围从第一页重新加载
     */
    @Override
    public void loadData() {

        // These values are refilled on each call, so a new date range takes effect on the next
        // loadData.
        queryParam.pageNo = 1;
        queryParam.pageSize = 20;
        // The store id is read from the current user at call time, so the query follows whichever
        // store is current.
        queryParam.sid = MyApp.getCurrentUser().curStore().id;

        queryParam.queryBeginDate = beginDate;
        queryParam.queryEndDate = endDate;


        loadPage(true);
    }
}
