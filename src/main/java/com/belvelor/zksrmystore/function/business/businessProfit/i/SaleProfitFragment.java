/*
 * Shows the current store's sales for the chosen date range as a paged list with three totals
 * above it, and opens a detail screen for a tapped row. loadData resets the shared request object
 * to page 1 with the store id and dates, and requestSales posts it. Pull-down resets to page 1,
 * and pull-up raises pageNo before posting the same object. The success handler replaces the list
 * on page 1 and appends otherwise, and either handler stops both refresh indicators. onCreateView
 * must bind the views and adapter first, since these callbacks use them.
 */
package com.belvelor.zksrmystore.function.business.businessProfit.i;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PageSaleSrl;
import com.belvelor.zksrmystore.comm.bean.business.SaleSrlPageReq;
import com.belvelor.zksrmystore.function.business.businessProfit.ProfitAdapter;
import com.belvelor.zksrmystore.function.business.businessProfit.ProfitDetailAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.io.Serializable;

/**
 * 销售利润页
 */
@SuppressLint("ValidFragment")
public class SaleProfitFragment extends DateRangeFragment {

    private TextView turnoverText; // 营业额

    private TextView profitText; // 利润

    private TextView orderQtyText; // 订单数量

    private PullToRefreshView refreshView;

    private ListView listView;

    private ProfitAdapter adapter;

    /**
     * One request object is shared by loadData and both refresh listeners, so its pageNo is the
     * only record of how far the list has paged.
     */
    protected SaleSrlPageReq pageReq = new SaleSrlPageReq();

    public SaleProfitFragment(int type, String beginDate, String endDate) {
        super(type, beginDate, endDate);
    }

    /**
     * 订单搜索
     */
    private void requestSales(boolean showProgress) {
        DJ_API.instance().post(getActivity(),
                "business/sale/querySaleSrlPageByParam",
                pageReq, NObj_PageSaleSrl.class,
                new VolleyFactory.BaseRequest<NObj_PageSaleSrl>() {
                    @Override
                    public void requestSucceed(int requestType,
                                               NObj_PageSaleSrl result) {
                        if (result.rows.size() >= 0) {
                            // Totals are read only from the first row of page 1, and later pages
                            // leave them as they were.
                            if (pageReq.pageNo == 1) {

                                // For example, a page with rows takes the order count from
                                // total_sale_count of row 0, while an empty first page shows zero
                                // for all three totals.
                                if (result.rows.size() > 0) {
                                    orderQtyText.setText(StringUtils.toPlainString(result.rows.get(0).total_sale_count));
                                    turnoverText.setText(StringUtils.formatCurrencyString(result.rows.get(0).total_real_money));
                                    profitText.setText(StringUtils.formatCurrencyString(result.rows.get(0).total_profit_money));
                                } else {
                                    orderQtyText.setText(StringUtils.toPlainString(0.0));
                                    turnoverText.setText(StringUtils.formatCurrency(0.0));
                                    profitText.setText(StringUtils.formatCurrency(0.0));
                                }


                                // setData on page 1 drops what was shown before, so a pull-down or
                                // a new date range starts a fresh list.
                                adapter.setData(result.rows);
                            } else {
                                adapter.addData(result.rows);
                            }
                        } else {
                            ToastUtils2.showShortToast(getActivity(), "没有更多了");
                        }

                        // Both indicators are completed whichever gesture started the request.
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int requestType, String err) {

                        // A failure stops the indicators. Already loaded rows and totals stay, and
                        // a raised pageNo is lowered again.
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
                // Back to page 1, so the success handler replaces the list and refreshes the
                // totals.
                pageReq.pageNo = 1;
                requestSales(false);
            }
        });

        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // pageNo is raised before the post. For example, after pages 1 and 2 it becomes 3,
                // and a failure drops it back to 2, so the next pull-up asks for page 3 again.
                pageReq.pageNo++;
                requestSales(false);
            }
        });
    }

    @Override
    public void loadData() {
        pageReq.pageNo = 1;
        pageReq.pageSize = 20;

        // The store id is read from the current user on each load, so a store change is picked up
        // the next time data loads.
        pageReq.sid = MyApp.getCurrentUser().curStore().id;
        pageReq.queryBeginDate = beginDate;
        pageReq.queryEndDate = endDate;

        requestSales(true);
    }

    public void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProfitDetailAct.class);
                // The item is cast to Serializable for the extra stored under the key
                // "SaleSrlDetail", so adapter items must be Serializable or the cast throws.
                intent.putExtra("SaleSrlDetail", (Serializable) adapter.getItem(position));
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frg_product_sale, container, false);

        turnoverText = (TextView) root.findViewById(R.id.tv_turnover);
        profitText = (TextView) root.findViewById(R.id.tv_profit);
        orderQtyText = (TextView) root.findViewById(R.id.tv_order_qty);
        refreshView = (PullToRefreshView) root.findViewById(R.id.view_refresh);
        listView = (ListView) root.findViewById(R.id.ass_lv_srlList);

        adapter = new ProfitAdapter(getActivity());
        listView.setAdapter(adapter);

        setupRefresh();
        loadData();
        setupItemClick();

        return root;
    }
}
