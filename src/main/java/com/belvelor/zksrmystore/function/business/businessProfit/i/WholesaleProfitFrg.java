/*
 * Shows the current store's wholesale orders over the DateRangeFragment date range, with summary
 * fields for order count, turnover and profit above the list. onCreateView binds a
 * WholesaleOrderAdapter, registers the refresh listeners, loads the first page and attaches the
 * row click handler. loadPage posts the shared queryParam. A reply for page 1 replaces the rows
 * and rewrites the three summary fields from the first row's total_* values. Later pages only
 * append rows. Tapping a row opens WholeSalaAct with that row's object as the "SaleSrlDetail"
 * extra.
 */
package com.belvelor.zksrmystore.function.business.businessProfit.i;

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
import com.belvelor.zksrmystore.comm.bean.NObj_PageWholesaleSrl;
import com.belvelor.zksrmystore.comm.bean.business.SaleSrlPageReq;
import com.belvelor.zksrmystore.function.business.businessProfit.WholeSalaAct;
import com.belvelor.zksrmystore.function.business.businessProfit.WholesaleOrderAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.io.Serializable;

/**
 * 批发页
 **/
public class WholesaleProfitFrg extends DateRangeFragment {

    /**
     * These are written only when a page-1 reply arrives; appending later pages leaves them
     * unchanged.
     */
    private TextView tv_turnover, tv_profit, tv_order_qty;// 销售额，利润，单数
    private PullToRefreshView view_refresh;
    private ListView lv_wholesale;

    private WholesaleOrderAdapter wholesaleOrderAdapter;//批发适配器

    /**
     * This one request object is shared by loadData, both refresh listeners and loadPage, so its
     * pageNo also decides replace or append.
     */
    protected SaleSrlPageReq queryParam = new SaleSrlPageReq();

    /**
     * The date cycle and range are passed to DateRangeFragment; loadData reads beginDate and
     * endDate from there.
     */
    public WholesaleProfitFrg(int dateCycle, String beginDate, String endDate) {
        super(dateCycle, beginDate, endDate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frg_product_sale, container, false);

      /*盈利详情页*/
        tv_turnover = (TextView) view.findViewById(R.id.tv_turnover);// 总销售额
        tv_profit = (TextView) view.findViewById(R.id.tv_profit);// 总利润
        tv_order_qty = (TextView) view.findViewById(R.id.tv_order_qty);// 总单

        view_refresh = (PullToRefreshView) view.findViewById(R.id.view_refresh);
        lv_wholesale = (ListView) view.findViewById(R.id.ass_lv_srlList);

        wholesaleOrderAdapter = new WholesaleOrderAdapter(getActivity());

        lv_wholesale.setAdapter(wholesaleOrderAdapter);

        initRefresh();

        // The first load shows a progress dialog; refresh loads later pass false.
        loadData();

        // Clicks read from the adapter, so a click opens the row that is in the list at that
        // moment.
        initItemClick();

        return view;
    }

    /**
     * 批发详情 监听事件
     */
    public void initItemClick() {
        lv_wholesale.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), WholeSalaAct.class);

                // The adapter item is cast to Serializable so it can travel in the Intent, so each
                // row object has to implement Serializable or the cast throws.
                intent.putExtra("SaleSrlDetail", (Serializable)wholesaleOrderAdapter.getItem(position));


                // The activity is started from the host activity, not the fragment, so no result
                // comes back to this fragment.
                getActivity().startActivity(intent);

            }
        });

    }

    private void initRefresh() {
        view_refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Page 1 makes the reply replace the list and also refresh the summary totals.
                queryParam.pageNo = 1;
                loadPage(false);
            }
        });
        view_refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // pageNo is raised before the request, so the response is appended. On failure it
                // is lowered again.
                queryParam.pageNo++;
                loadPage(false);
            }
        });
    }

    /**
     * 加载批发页数据
     */
    private void loadPage(boolean showDialog) {

        // queryParam is posted to the server and the reply is parsed as NObj_PageWholesaleSrl;
        // showDialog decides whether a progress dialog appears.
        DJ_API.instance().post(getActivity(), "business/wholesale/queryWholesaleSrlPageByParam", queryParam, NObj_PageWholesaleSrl.class, new
                VolleyFactory.BaseRequest<NObj_PageWholesaleSrl>() {
                    @Override
                    public void requestSucceed(int method, NObj_PageWholesaleSrl response) {

                        if (response.rows.size() >= 0) {
                            // pageNo is read when the reply arrives, so only a page-1 reply
                            // touches the summary fields.
                            if (WholesaleProfitFrg.this.queryParam.pageNo == 1) {

                                // The totals come from the first returned row, so they can only be
                                // shown when page 1 has at least one row.
                                if (response.rows.size() > 0) {

                                    // The text is "单数：" followed by the plain-string form of row
                                    // 0's total_sale_count.
                                    tv_order_qty.setText("单数：" + StringUtils.toPlainString(response.rows.get(0).total_sale_count));

                                    tv_turnover.setText(StringUtils.formatCurrencyString(response.rows.get(0).total_real_money));
                                    tv_profit.setText(StringUtils.formatCurrencyString(response.rows.get(0).total_profit_money));

                                } else {
                                    // With an empty page 1, all three fields are reset to zero so
                                    // that totals from an earlier query or store do not stay on
                                    // screen.
                                    tv_order_qty.setText("单数：" + StringUtils.toPlainString(0d));

                                    tv_turnover.setText(StringUtils.formatCurrency(0d));
                                    tv_profit.setText(StringUtils.formatCurrency(0d));

                                }
                                // setData runs even when rows is empty, which clears rows left
                                // from an earlier query.
                                wholesaleOrderAdapter.setData(response.rows);
                            } else {
                                wholesaleOrderAdapter.addData(response.rows);
                            }

                        } else {
                            ToastUtils2.showShortToast(getActivity(), "没有更多了");
                        }
                        // Both indicators are stopped because this one callback serves both header
                        // and footer refreshes.
                        view_refresh.onHeaderRefreshComplete();
                        view_refresh.onFooterRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int code, String msg) {
                        // A failure leaves the list and totals as they were, lowers a raised page
                        // and stops the refresh indicators.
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

        // Every call restarts at page 1 with 20 rows, so the reply replaces the list and resets
        // the totals.
        queryParam.pageNo = 1;
        queryParam.pageSize = 20;
        // The store id is taken from the current user when this runs, not when the fragment was
        // built.
        queryParam.sid = MyApp.getCurrentUser().curStore().id;

        queryParam.queryBeginDate = beginDate;
        queryParam.queryEndDate = endDate;

        // Only this entry point shows the progress dialog.
        loadPage(true);
    }
}
