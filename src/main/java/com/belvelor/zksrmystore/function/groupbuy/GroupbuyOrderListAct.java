/*
 * Shows a paged list of group-buy orders for one of three tabs and loads each page by posting
 * status and pageNo to "business/getBusinessActOrderList". A tab change, a header pull, onResume
 * and the adapter's onSuccess callback all set pageNo to 1, so the next response replaces the
 * list; a footer pull raises pageNo, so the response is appended. The status field is shared by
 * the request, the adapter and the detail-screen intent, and it always matches the selected tab.
 * loadOrders uses orderAdapter and refreshView, so initView must run before any load.
 */
package com.belvelor.zksrmystore.function.groupbuy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.util.dialog.TabEntity;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.GroupbuyOrderBean;
import com.belvelor.zksrmystore.comm.bean.GroupbuyOrderListParams;
import com.belvelor.zksrmystore.comm.bean.GroupbuyOrderPageBean;
import com.belvelor.zksrmystore.function.groupbuy.adapter.GroupbuyOrderListAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class GroupbuyOrderListAct extends BaseFrgAct implements GroupbuyOrderListAdapter.OnOrderSucceedListener{

	private PullToRefreshView refreshView;
	private ListView orderListView;
	private GroupbuyOrderListAdapter orderAdapter;
	/**
	 * Server filter code for the selected tab. Tabs 0, 1 and 2 map to 1, 3 and 4, and it starts at
	 * 1 to match the first tab.
	 */
	private int status = 1;
	private String[] tabTitles = new String[]{"待付款", "待收货", "已收货"};
	private CommonTabLayout tabLayout;
	private ArrayList<CustomTabEntity> tabItems = new ArrayList<>();

	private void loadOrders(boolean showProgress) {
		GroupbuyOrderListParams params = new GroupbuyOrderListParams();
		params.status = status;
		params.pageNo = pageNo;
		// The page is captured so that a failure can tell whether pageNo has moved on since this
		// request was sent.
		final int requestedPage = pageNo;
		DJ_API.instance().post(context, "business/getBusinessActOrderList", params, GroupbuyOrderPageBean.class, new VolleyFactory.BaseRequest<GroupbuyOrderPageBean>() {
			@Override
			public void requestSucceed(int requestCode, GroupbuyOrderPageBean obj) {
				// Page 1 replaces the adapter's rows and any later page appends to them.
				if (pageNo == 1) {
					orderAdapter.setData(obj.rows);
				}else {
					orderAdapter.addData(obj.rows);
				}
				// Both indicators are ended because the callback cannot tell whether a header pull
				// or a footer pull started the request.
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}

			@Override
			public void requestFailed(int requestCode, String errorMessage) {
				// pageNo steps back only if it is still the page that failed. For example, a
				// footer pull sets it to 3 and the request fails, so pageNo becomes 2 and the next
				// pull asks for 3 again. If a tab switch has already reset pageNo to 1, it is left
				// alone.
				if (requestedPage > 1 && pageNo == requestedPage) {
					pageNo = requestedPage - 1;
				}
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}
		}, showProgress);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_groupbuy_orderlist;
	}

	@Override
	protected void initView() {
		showTitleWithBack(true, "我的订单");
		refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
		orderListView = (ListView) findViewById(R.id.lv_order);

		for (int i=0;i<tabTitles.length;i++) {
			tabItems.add(new TabEntity(tabTitles[i], 0, 0));
		}
		tabLayout = (CommonTabLayout) findViewById(R.id.order_list_title);
		tabLayout.setTabData(tabItems);
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabReselect(int position) {

			}

			@Override
			public void onTabSelect(int position) {
				// Clearing first keeps the previous tab's orders off screen while the new request
				// runs.
				orderAdapter.setData(new ArrayList<>());
				if(0 == position){
					status = 1;
					pageNo = 1;
					orderAdapter.setStatus(status);
					loadOrders(true);
				}else if(1 == position){
					status = 3;
					pageNo = 1;
					orderAdapter.setStatus(status);
					loadOrders(true);
				}else if(2 == position){
					status = 4;
					pageNo = 1;
					orderAdapter.setStatus(status);
					loadOrders(true);
				}
			}
		});

		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pageNo = 1;
				loadOrders(false);
			}
		});
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Footer pull asks for the next page; a failed request steps pageNo back.
				pageNo = pageNo + 1;
				loadOrders(false);
			}
		});
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, GroupbuyOrderDetailAct.class);
				// The detail screen gets the order id as "join_id" along with the current tab's
				// status code.
				int joinId = ((GroupbuyOrderBean) orderAdapter.getItem(position)).id;
				intent.putExtra("join_id", joinId);
				intent.putExtra("status", status);
				startActivity(intent);
			}
		});
		orderAdapter = new GroupbuyOrderListAdapter(context);
		orderAdapter.setStatus(status);
		// Through this listener the adapter can call onSuccess below.
		orderAdapter.setListener(this);
		orderListView.setAdapter(orderAdapter);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onSuccess() {
		// Reloads from page 1, replacing the list.
		pageNo = 1;
		loadOrders(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads page 1, so returning from another screen shows fresh data.
		pageNo = 1;
		loadOrders(true);
	}
}
