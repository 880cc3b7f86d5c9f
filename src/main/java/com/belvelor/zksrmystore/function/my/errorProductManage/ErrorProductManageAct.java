/*
 * pageNo in a single CommPageParams acts as the shared paging cursor. A header pull or an OK
 * result from the editor sets it to 1, a footer pull adds 1, and a failed request undoes one step.
 * loadProducts posts these params, and on success it replaces the adapter rows when pageNo is 1
 * and appends them otherwise. The same callback serves both pull directions, so it closes both
 * refresh indicators. pageParams and adapter are created in initData, and the listeners read them
 * when they fire.
 */
package com.belvelor.zksrmystore.function.my.errorProductManage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.CommPageParams;
import com.belvelor.zksrmystore.comm.bean.NObj_PageProductList;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductAddAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.io.Serializable;

/**
 * Lists problem products page by page; tapping one opens the product editor in edit mode and an
 * OK result reloads from the first page.
 */
public class ErrorProductManageAct extends BaseFrgAct {

	private PullToRefreshView refreshView;
	private ListView listView;

	private ErrorProductAdapter adapter;

	/**
	 * Sent as the request body; its pageNo, read when each response arrives, decides whether rows
	 * replace or append.
	 */
	private CommPageParams pageParams;

	@Override
	protected int getLayoutId() {
		return R.layout.act_error_product_manage;
	}

	@Override
	protected void initView() {
		showTitleWithBack(true, "问题商品");
		refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
		listView = (ListView) findViewById(R.id.lv_error_puduct);
		setListeners();
	}

	private void setListeners() {

		refreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Resetting to 1 before loading makes the success callback replace the
						// rows instead of appending them.
						pageParams.pageNo = 1;
						loadProducts();
					}
				});
		refreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// The increment happens before the request; for example, pageNo 2 becomes
						// 3 and page 3's rows are appended, or pageNo drops back to 2 if the
						// request fails.
						pageParams.pageNo += 1;
						loadProducts();
					}
				});

		listView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
					long id) {

				Intent intent = new Intent(context, ProductAddAct.class);
				// The editor gets the tapped product as a Serializable extra keyed by its class
				// name, with editMode set to true.
				intent.putExtra("editMode", true);
				intent.putExtra(NObj_ProductApp.class.getName(),
						(Serializable) adapter.getItem(pos));
				startActivityForResult(intent, 256);

			}
		});
	}

	@Override
	protected void initData() {
		pageParams = new CommPageParams();
		// Set once here and sent with every request.
		pageParams.needPage = 1;
		adapter = new ErrorProductAdapter(context);
		listView.setAdapter(adapter);

		loadProducts();
	}

	private void loadProducts() {
		DJ_API.instance().post(context, "business/queryProblemProductPage",
				pageParams, NObj_PageProductList.class,
				new VolleyFactory.BaseRequest<NObj_PageProductList>() {

					@Override
					public void requestSucceed(int arg0,
							NObj_PageProductList res) {

						// res.rows must be non-null, and since any list passes this check, an
						// empty first page clears the list.
						if (res.rows.size() >= 0) {
							if (pageParams.pageNo == 1) {
								adapter.setData(res.rows);
							} else {
								adapter.addData(res.rows);
							}
						}
						// Both indicators are closed because this one callback answers both header
						// and footer pulls.
						refreshView.onHeaderRefreshComplete();
						refreshView.onFooterRefreshComplete();
					}

					@Override
					public void requestFailed(int responseCode, String errMs) {
						// Undoing the increment makes the next footer pull ask for the same page
						// again, and pageNo never drops below 1.
						if (pageParams.pageNo > 1)
							pageParams.pageNo -= 1;
						refreshView.onHeaderRefreshComplete();
						refreshView.onFooterRefreshComplete();
						ToastUtils2.showShortToast(context, errMs);
					}
				}, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 256:
			// After a successful edit the list reloads from page 1, replacing every row shown.
			if (resultCode == RESULT_OK) {
				pageParams.pageNo = 1;
				loadProducts();
			}
			break;

		default:
			break;
		}
	}

}
