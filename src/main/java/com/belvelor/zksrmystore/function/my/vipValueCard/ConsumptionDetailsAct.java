/*
 * Shows a paged, pull-to-refresh list of stored-value card history records requested with opt_type
 * 2, using the same endpoint and request object type as the recharge history screen. initView
 * wires the list, the pull listeners and the filter button, and initData builds the request and
 * loads page one. Every load copies the inherited pageNo into cardParam. The success callback
 * replaces the list on page one and appends otherwise, so pageNo decides both what is fetched and
 * how it is shown. Filters come back from MyPrePaidFilterAct and restart paging from page one.
 */
package com.belvelor.zksrmystore.function.my.vipValueCard;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PageBVipCardsHis;
import com.belvelor.zksrmystore.comm.bean.Obj_BVipCardParam;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

/**
 * @Description 消费明细
 */
public class ConsumptionDetailsAct extends BaseFrgAct {

    private PullToRefreshView refreshView;
    private ListView listView;

    private ConsumptionDetailsAdapter adapter;
    /**
     * Built once in initData and reused for every request, so filter values set in
     * onActivityResult persist across later page loads and pull-down refreshes.
     */
    private Obj_BVipCardParam cardParam;

    /**
     * Page number and size are copied in just before each post, so callers change pageNo first and
     * then call this. The flag only chooses whether a progress dialog is shown.
     */
    private void loadData(boolean isShowPgDiag) {

        cardParam.pageNo = pageNo;
        cardParam.pageSize = pageSize;

        DJ_API.instance().post(context, "business/vip/queryCardHisPage", cardParam, NObj_PageBVipCardsHis.class,
                new VolleyFactory.BaseRequest<NObj_PageBVipCardsHis>() {
                    @Override
                    public void requestSucceed(int status, NObj_PageBVipCardsHis p) {

                        // Page one replaces the adapter contents so a refresh or a new filter
                        // drops old rows; later pages are appended.
                        if (pageNo == 1) {
                            adapter.setData(p.rows);
                        } else {
                            adapter.addData(p.rows);
                        }
                        // Both indicators are closed whichever gesture started the load, since
                        // this callback isn't told which one did.
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int status, String msg) {
                        // Undoes the footer's increment so the same page is asked for again: a
                        // failed load of page 3 sets pageNo back to 2, and the next pull asks for
                        // 3 again. Page one is never decremented.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }
                }, isShowPgDiag);

    }

    @Override
    protected void initData() {

        cardParam = new Obj_BVipCardParam();
        // needPage 1 asks for paged results; opt_type 2 is what separates this list from the
        // recharge list, which sends 1.
        cardParam.needPage = 1;
        cardParam.opt_type = 2;
        loadData(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_consumption_details;
    }

    @Override
    protected void initView() {

        showTitleWithIcon(true, "消费明细", R.mipmap.icon_filter);

        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_content);

        adapter = new ConsumptionDetailsAdapter(context);
        listView.setAdapter(adapter);

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {

                pageNo = 1;
                loadData(false);
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Moves to the next page; a failed load steps pageNo back, and it is reset to 1 on a
                // pull-down or after a filter is applied.
                pageNo++;
                loadData(false);
            }
        });

        // rightButton is the icon shown by showTitleWithIcon; it opens the filter screen with
        // request code 0x100.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, MyPrePaidFilterAct.class);
                startActivityForResult(intent, 0x100);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the filter screen without OK gives no Intent, so the current filter and list
        // stay unchanged.
        if (data == null) return;
        switch (requestCode) {
            case 0x100:

                cardParam.pageNo = 1;
                cardParam.queryBeginDate = data.getStringExtra("BeginDate");
                cardParam.queryEndDate = data.getStringExtra("EndDate");
                // -1 is both this default and the filter screen's value when no member was picked.
                cardParam.vip_id = data.getIntExtra("vid", -1);
                // Resetting pageNo matters because loadData copies it over cardParam.pageNo, and
                // page one makes the success callback replace rather than append.
                pageNo = 1;
                loadData(true);
                break;

            default:
                break;
        }
    }
}
