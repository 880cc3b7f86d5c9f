/*
 * Lists a member's product sales ranking for a date range, one page of 20 rows at a time. initView
 * reads the member id and the begin and end dates from the intent into vipId, title and subtitle,
 * and it wires the pull-down and pull-up listeners. initData posts those values with pageNo and
 * pageSize to business/vip/queryVipSaleRankingPageByParam. pageNo and statistics are the shared
 * paging state: a header pull resets pageNo to 1, a footer pull advances it, and each reply is
 * appended to statistics.
 */
package com.belvelor.zksrmystore.function.business.vipManage;

import android.widget.ListView;

import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_VipSalesStatistics;
import com.belvelor.zksrmystore.comm.bean.VipSalesStatisticsListBean;
import com.belvelor.zksrmystore.function.business.vipManage.adapter.VipSalesStatisticsAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description : 会员商品销售统计
 */
public class VipSalesStatisticsAct extends BaseFrgAct {
    VipSalesStatisticsAdapter adapter;
    ListView listView;
    PullToRefreshView refreshView;
    private int vipId;
    /**
     * 1-based index of the page last requested.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private ArrayList<NObj_VipSalesStatistics> statistics = new ArrayList<NObj_VipSalesStatistics>();

    @Override
    protected void initData() {
        // The member and date values come from fields filled in initView, so they carry intent
        // data only once initView has run. title and subtitle are inherited fields, reused here to
        // hold the begin and end dates.
        HashMap<String, String> params = new HashMap<>();
        params.put("vip_id", vipId + "");
        params.put("queryBeginDate", title);
        params.put("queryEndDate", subtitle);
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");

        DJ_API.instance().post(context, "business/vip/queryVipSaleRankingPageByParam", params, VipSalesStatisticsListBean.class, new VolleyFactory.BaseRequest<VipSalesStatisticsListBean>() {
            @Override
            public void requestSucceed(int statusCode, VipSalesStatisticsListBean result) {
                // statistics accumulates every page loaded and starts over when page 1 arrives.
                if (pageNo == 1) {
                    statistics.clear();
                }
                statistics.addAll(result.rows);
                // The adapter is given all rows loaded so far.
                adapter.setData(statistics);
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int statusCode, String error) {
                // Undoes the footer's increment so the next pull-up asks for the same page again;
                // page 1 is never lowered.
                if (pageNo > 1) {
                    pageNo--;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, true);
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "会员商品销售统计");
        listView = (ListView) findViewById(R.id.lv_sale_statics);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        adapter = new VipSalesStatisticsAdapter(this);
        listView.setAdapter(adapter);

        // An absent member id falls back to 0.
        vipId = getIntent().getIntExtra("extra_vip_id", 0);
        title = getIntent().getStringExtra("extra_begin_time");
        subtitle = getIntent().getStringExtra("extra_end_time");

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Resets to the first page; statistics is cleared when the first page arrives.
                pageNo = 1;
                initData();
            }
        });

        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // 只有已加载条数为整页时才可能还有下一页
                if (statistics.size() % pageSize == 0) {
                    // Example: 40 loaded rows give 40 % 20 = 0, so page 3 is requested. 35 rows
                    // give 15, so the footer spinner stops with no request. An empty list also
                    // gives 0 and requests the next page.
                    pageNo++;
                    initData();
                } else {
                    refreshView.onFooterRefreshComplete();
                }

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_vip_sale_statistics;
    }
}
