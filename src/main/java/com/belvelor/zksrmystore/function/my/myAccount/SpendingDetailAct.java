/*
 * Lists the account's spending records with pull-to-refresh paging. queryParams is shared by every
 * request: a header pull resets pageNo to 1, a footer pull increments it, and loadData posts it to
 * queryAccountExpenses. The response replaces the adapter's rows on page 1 and appends them on
 * later pages.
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

public class SpendingDetailAct extends BaseFrgAct {

	private PullToRefreshView refreshView;
	private ListView listView;

	private SpendingDetailAdapter adapter;

	private AccountDetailParams queryParams = new AccountDetailParams();

	/**
	 * Depends on initView having created the adapter and set userType before the first request.
	 */
	@Override
	protected void initData() {
		loadData(true);
	}

	@Override
	protected void initView() {
		queryParams.userType = 2;
		
		showTitleWithBack(true, "支出明细");

		refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
		listView = (ListView) findViewById(R.id.lv_news);

		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Going back to page 1 makes the success handler replace the list rather than
				// append to it.
				queryParams.pageNo = 1;
				loadData(false);
			}
		});
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				queryParams.pageNo++;
				loadData(false);
			}
		});

		adapter = new SpendingDetailAdapter(context);
		listView.setAdapter(adapter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_spending_detail;
	}

	/**
	 * animate is passed straight through as the last argument of post. The first load passes true,
	 * and both pull refreshes pass false.
	 */
	@SuppressWarnings("unchecked")
	private void loadData(boolean animate) {
		DJ_API.instance().post(context, "tranRecords/queryAccountExpenses", queryParams, AccountDetailPageBean.class, new VolleyFactory.BaseRequest<AccountDetailPageBean>() {

			@Override
			public void requestSucceed(int code, AccountDetailPageBean result) {
				// The replace-or-append choice is made from pageNo as it stands when the response
				// arrives.
				if (queryParams.pageNo == 1) {
					adapter.setData(result.rows);
				} else {
					adapter.addData(result.rows);
				}

				// Both indicators are completed because one handler serves both header and footer
				// pulls.
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}

			@Override
			public void requestFailed(int code, String result) {
				// Undoing the footer's increment on failure means the next footer pull asks for
				// the same page again. Page 1 is never decremented.
				if (queryParams.pageNo > 1) {
					queryParams.pageNo--;
				}
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}
		}, animate);
	}
}
