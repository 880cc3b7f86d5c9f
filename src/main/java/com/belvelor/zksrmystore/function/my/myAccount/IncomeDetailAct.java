/*
 * Lists the user's income records with pull-down refresh and pull-up paging. Both gestures change
 * pageNo on the shared params and call loadIncome. loadIncome replaces the adapter's rows when
 * pageNo is 1 and appends them for any later page. A failed load steps pageNo back, so the next
 * pull-up asks for the same page again.
 */
package com.belvelor.zksrmystore.function.my.myAccount;

import android.widget.ListView;

import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.AccountDetailPageBean;
import com.belvelor.zksrmystore.comm.bean.AccountDetailParams;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

public class IncomeDetailAct extends BaseFrgAct{

    private PullToRefreshView refreshView;
    private ListView listView;
    private IncomeDetailAdapter adapter;
    /**
     * One params object is reused for every request, so its pageNo is always the page last
     * requested.
     */
    private AccountDetailParams params = new AccountDetailParams();

    @Override
    protected void initData() {
        // Only this first load passes true as the last post argument; both refresh gestures pass
        // false.
        loadIncome(true);
    }

    @Override
    protected void initView() {
        // userType is set on params here, and initData's first request relies on it already being
        // set.
        params.userType = 2;
        showTitleWithBack(true, "收入明细");
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView)findViewById(R.id.lv_news);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                params.pageNo = 1;
                loadIncome(false);
            }
        });

        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                params.pageNo = params.pageNo  + 1;
                loadIncome(false);
            }
        });

        adapter = new IncomeDetailAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_income_detail;
    }

    private void loadIncome(boolean show){
        DJ_API.instance().post(context, "tranRecords/queryAccountIncome", params, AccountDetailPageBean.class, new VolleyFactory.BaseRequest<AccountDetailPageBean>(){
            @Override
            public void requestSucceed(int reqId, AccountDetailPageBean info) {
                // Page 1 replaces the list, so a pull-down discards earlier pages; every later
                // page is appended.
                if (params.pageNo == 1) {
                    adapter.setData(info.rows);
                } else {
                    adapter.addData(info.rows);
                }
                // Both indicators are stopped because the same callback serves header and footer
                // loads.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int reqId, String errorMsg) {
                if (params.pageNo > 1) {
                    // Undoes the increment from a failed pull-up: if page 3 fails, pageNo drops
                    // back to 2 and the next pull-up asks for page 3 again; page 1 is never
                    // lowered.
                    params.pageNo--;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, show);
    }
}
