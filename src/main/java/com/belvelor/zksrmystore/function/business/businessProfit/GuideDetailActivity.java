/*
 * Shows one salesperson's commission details as a paged list under a header of that salesperson's
 * totals. The header values come from the ObjBGuideSrl row in the intent, which initData
 * dereferences without a null check, so the screen must be started with that extra. The list comes
 * from "business/guide/queryBGuideCommDetailPageByParam", filtered by store, date range and the
 * employee id from that row. Header and footer pulls change request.pageNo and call loadDetail,
 * which replaces the rows on page 1 and appends them on later pages.
 */
package com.belvelor.zksrmystore.function.business.businessProfit;

import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.util.TimeUtils;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.DateSelectorDao;
import com.belvelor.zksrmystore.comm.bean.NObj_GuideCommList;
import com.belvelor.zksrmystore.comm.bean.ObjBGuideSrl;
import com.belvelor.zksrmystore.comm.bean.business.SaleSrlPageReq;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

/**
 *  销售分析->导购-> 导购详情
 */
public class GuideDetailActivity extends BaseFrgAct {
    TextView commissionText;
    TextView orderCountText;
    TextView realMoneyText;
    TextView kindCountText;
    TextView totalCountText;
    TextView guestUnitText;
    TextView profitText;
    PullToRefreshView refreshView;
    ListView listView;

    GuideDetailAdapter adapter;
    /**
     * Shared by every load: store, dates, employee id and the page number changed by the pull
     * listeners.
     */
    SaleSrlPageReq request = new SaleSrlPageReq();
    ObjBGuideSrl guide;
    /**
     * 只用到查询日期，不用获取传回的数据
     */
    DateSelectorDao dateSelector;

    private void loadDetail(boolean isLoadIng) {
        // 获取导购业绩列表
        DJ_API.instance().post(this, "business/guide/queryBGuideCommDetailPageByParam",
                request, NObj_GuideCommList.class, new VolleyFactory.BaseRequest<NObj_GuideCommList>() {
                    @Override
                    public void requestSucceed(int type, NObj_GuideCommList up) {
                        // The page number is read when the response arrives. Page 1 replaces the
                        // adapter's rows and any later page appends them.
                        if (up.rows.size() >= 0) {
                            if (request.pageNo == 1) {
                                adapter.setData(up.rows);
                            } else {
                                adapter.addData(up.rows);
                            }
                        } else {
                            ToastUtils2.showShortToast(GuideDetailActivity.this, "没有更多了");
                        }
                        // Both indicators are closed because the response does not record which
                        // pull started it.
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int type, String error_info) {
                        // The floor of 1 keeps a failed first-page load from leaving page 0
                        // behind.
                        if (request.pageNo > 1) {
                            request.pageNo--;
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }
                }, isLoadIng);
    }

    private void initListener() {
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A header pull restarts at page 1 so the new rows replace the old ones.
                request.pageNo = 1;
                loadDetail(false);
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page is raised before loading and restored if the load fails.
                request.pageNo++;
                loadDetail(false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_guide_detail;
    }

    @Override
    protected void initData() {
        dateSelector = (DateSelectorDao) getIntent().getSerializableExtra(DateSelectorDao.class.getName());
        if (dateSelector == null) {
            dateSelector = new DateSelectorDao(TimeUtils.getCurrentDate(), TimeUtils.getCurrentDate(), "今天");
        }

        // The store is always the current user's store, not one carried over from the summary
        // screen.
        request.sid = MyApp.getCurrentUser().curStore().id;
        request.queryBeginDate = dateSelector.startDate;
        // pageNo and pageSize are not set here and keep the values SaleSrlPageReq starts with.
        request.queryEndDate = dateSelector.endDate;
        // The row's emp id filters the query, and its totals fill the header below.
        guide = (ObjBGuideSrl) getIntent().getSerializableExtra(ObjBGuideSrl.class.getName());
        // 获取提成查询的 员工id。以查询列表
        request.eid = guide.guide_emp_id;
        // 显示员工的名字
        titleView.setText(guide.guide_emp_name);
        // 初始化数据显示
        commissionText.setText(guide.total_commission);
        // Counts are concatenated with an empty string so setText receives text.
        orderCountText.setText("" + guide.total_order_num);
        realMoneyText.setText(guide.total_real_money);
        kindCountText.setText("" + guide.total_category);
        totalCountText.setText(guide.total_sale_num);
        guestUnitText.setText(guide.guest_unit_price);
        profitText.setText(guide.total_profit_money);
        // Only the list is requested. The header totals are not reloaded from the server.
        loadDetail(true);
    }

    @Override
    protected void initView() {
        // This title is replaced by the salesperson's name once initData runs.
        showTitleWithBack(true, "导购业绩");
        commissionText = (TextView) findViewById(R.id.tv_commission);
        orderCountText = (TextView) findViewById(R.id.tv_order_count);
        realMoneyText = (TextView) findViewById(R.id.tv_real_money);
        kindCountText = (TextView) findViewById(R.id.tv_kind_count);
        profitText = (TextView) findViewById(R.id.tv_profit);
        totalCountText = (TextView) findViewById(R.id.tv_total_count);
        guestUnitText = (TextView) findViewById(R.id.tv_guest_unit);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.ass_lv_srlList);
        // The adapter is created before initData starts the first load, whose callback calls
        // setData on it.
        listView.setAdapter(adapter = new GuideDetailAdapter(this));
        initListener();
    }

}
