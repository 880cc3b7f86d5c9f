/*
 * Shows the employees fetched from business/getAllEmpByUid in a pull-to-refresh list and opens
 * EmployeeAddOrModifyAct to add or edit one. Every load replaces the adapter's whole data set, so
 * the list is never paged and only the header pull reloads it. The add button starts the editor
 * with request code 256, and tapping a row starts it with 512 and passes that employee. In
 * onActivityResult, result code 1 for either request triggers a fresh load.
 */
package com.belvelor.zksrmystore.function.my.employeeManage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_BEmployeeList;
import com.belvelor.zksrmystore.comm.bean.NObj_BEmployeeParam;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.io.Serializable;

/**
 * 员工管理
 */
public class EmployeeManageAct extends BaseFrgAct {

	private PullToRefreshView refreshView;
	private ListView listView;
	private ImageView addButton;

	/**
	 * Created in initData and shared by the load callback and the row-click handler.
	 */
	private EmployeeAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.act_employee_manage;
	}

	@Override
	protected void initView() {
		showTitleWithBack(true, "店员管理");
		refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
		// Footer (load-more) refresh is turned off because each load returns the full list in one
		// request.
		refreshView.setRefreshFooterState(false);
		listView = (ListView) findViewById(R.id.lv_employee);
		addButton = (ImageView) findViewById(R.id.iv_add_employee);

		setListeners();
	}

	private void setListeners() {
		refreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						loadEmployees();
					}
				});
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
					long id) {

				// The tapped employee travels as a Serializable extra keyed by its class name, and
				// request code 512 marks this as an edit rather than an add (256).
				Intent intent = new Intent(context,
						EmployeeAddOrModifyAct.class);
				intent.putExtra(NObj_BEmployeeParam.class.getName(),
						(Serializable) adapter.getItem(pos));
				startActivityForResult(intent, 512);
			}
		});

		// The activity handles the add button itself, through the onClick override below.
		addButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		adapter = new EmployeeAdapter(context);
		listView.setAdapter(adapter);

		loadEmployees();
	}

	private void loadEmployees() {

		DJ_API.instance().post(context, "business/getAllEmpByUid", "",
				NObj_BEmployeeList.class,
				new VolleyFactory.BaseRequest<NObj_BEmployeeList>() {

					@Override
					public void requestSucceed(int responseCode,
							NObj_BEmployeeList res) {

						// Any non-null result, even an empty list, replaces the adapter data, so
						// an empty response clears the list, while a null result leaves the old
						// rows showing.
						if (null != res && res.size() >= 0)
							adapter.setData(res);

						// The header indicator is closed on both the success and failure paths, so
						// the pull animation stops either way.
						refreshView.onHeaderRefreshComplete();
					}

					@Override
					public void requestFailed(int responseCode, String errMs) {
						refreshView.onHeaderRefreshComplete();
						ToastUtils2.showShortToast(context, errMs);
					}

				}, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 256:
			// Only result code 1 from the editor triggers a reload, and any other code leaves the
			// list as it is.
			if (resultCode == 1) {
				loadEmployees();
			}
			break;
		case 512:
			if (resultCode == 1) {
				loadEmployees();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Base-class click handling runs first, and this override only adds the add-button case.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.iv_add_employee: {
			Intent intent = new Intent(context, EmployeeAddOrModifyAct.class);
			startActivityForResult(intent, 256);
		}
			break;
		default:
			break;
		}
	}
}
