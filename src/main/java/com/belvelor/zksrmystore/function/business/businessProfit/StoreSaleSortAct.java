/*
 * Screen listing stores ranked by sales over a chosen date range, with pull-down refresh and a
 * date picker. The range lives in dateSelector and is copied into queryParams before each request,
 * and loadData replaces the adapter's rows with the server's list. Tapping a store opens
 * GoodsSaleSortAct with the same range and that store's entry. Picking a new range through
 * DateSelectorActivity reloads the list, and the back button hands the current range back to the
 * caller with result code 1.
 */
package com.belvelor.zksrmystore.function.business.businessProfit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.TimeUtils;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.widget.refresh.PullToRefreshView.OnHeaderRefreshListener;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.DateSelectorDao;
import com.belvelor.zksrmystore.comm.bean.NObj_StoreSaleSortSrl;
import com.belvelor.zksrmystore.comm.bean.business.StoreSaleParams;
import com.belvelor.zksrmystore.function.commAct.DateSelectorActivity;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoreSaleSortAct extends BaseFrgAct
{
	private TextView dateText;
	private PullToRefreshView refreshView;
	private ListView listView;
	private StoreSaleSortAdapter adapter;

	/**
	 * The current date range and its display text. It feeds the request parameters, the date
	 * label, the item-click extras and the result returned on back.
	 */
	private DateSelectorDao dateSelector;
	/**
	 * Reused for every request; only its begin and end dates are set in this class.
	 */
	private StoreSaleParams queryParams=new StoreSaleParams();

	@Override
	public void initData()
	{
		showTitleWithBack(true, "门店销售排行");
		this.dateSelector = (DateSelectorDao) getIntent().getSerializableExtra(
				DateSelectorDao.class.getName());

		// Without a range from the caller, the screen defaults to today through today, labelled
		// 今天.
		if (this.dateSelector == null)
		{
			this.dateSelector = new DateSelectorDao(
					TimeUtils.getCurrentDate(), TimeUtils.getCurrentDate(),
					"今天");
		}
		
		//初始化参数
		queryParams.queryBeginDate=dateSelector.startDate;
		queryParams.queryEndDate=dateSelector.endDate;
		
		dateText.setText(dateSelector.dateStr);
		loadData(false);
	}

	/**
	 * showLoading is forwarded as the last argument of postList; every call in this class passes
	 * false.
	 */
	private void loadData(boolean showLoading)
	{
		DJ_API.instance().postList(context, "business/storeSaleStatisticList", queryParams,
				NObj_StoreSaleSortSrl.class,
				new VolleyFactory.BaseRequest<List<NObj_StoreSaleSortSrl>>() {

					@Override
					public void requestSucceed(int tag, List<NObj_StoreSaleSortSrl> obj)
					{
						// A null response leaves the current rows in place. Otherwise the entries
						// are copied into a new ArrayList that is handed to setData, so the
						// adapter does not hold the list object the request returned.
						if (obj != null)
						{
							ArrayList<NObj_StoreSaleSortSrl> amd = new ArrayList<NObj_StoreSaleSortSrl>();

							for (NObj_StoreSaleSortSrl beans : obj)
							{
								amd.add(beans);
							}
							adapter.setData(amd);
						}
						// Both the header and the footer refresh are completed on success and on
						// failure, so the pull-down indicator stops whatever the outcome.
						refreshView.onHeaderRefreshComplete();
						refreshView.onFooterRefreshComplete();
					}

					@Override
					public void requestFailed(int tag, String error)
					{
						refreshView.onHeaderRefreshComplete();
						refreshView.onFooterRefreshComplete();
					}
				}, showLoading);
	}

	@Override
	public void initView()
	{
		dateText=(TextView)findViewById(R.id.tv_date_select);
		refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);

		listView = (ListView) findViewById(R.id.asss_lv_srlList);
		adapter = new StoreSaleSortAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The range and the tapped store's entry are sent under their class names as keys.
				// The entry is taken by indexing the adapter's bean list with the row position, so
				// that list must match the rows shown.
				Intent i = new Intent(context, GoodsSaleSortAct.class);
				i.putExtra(DateSelectorDao.class.getName(), dateSelector);
				i.putExtra(NObj_StoreSaleSortSrl.class.getName(),
						(Serializable) adapter.getBeanList().get(position));
				startActivity(i);
			}
		});

		refreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view)
			{
				loadData(false);
			}
		});
		// loadData takes no page argument and replaces the whole list, so only the header refresh
		// listener is wired up.
		refreshView.setRefreshFooterState(false);

		// The listener is the activity's own onClick, which handles both the date label and the
		// view with id ib_title_left.
		dateText.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the reply to the 256 request started from the date label is handled, and only when
		// result code 1 comes back with data. The new range then updates the label and both query
		// dates before the reload.
		if (resultCode == 1 && requestCode == 256)
		{
			if (data != null)
			{
				this.dateSelector = (DateSelectorDao) data
						.getSerializableExtra(DateSelectorDao.class.getName());
				dateText.setText(dateSelector.dateStr);
				
				queryParams.queryBeginDate=dateSelector.startDate;
				queryParams.queryEndDate=dateSelector.endDate;
				
				loadData(false);
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if (id == R.id.ib_title_left)
		{
			// Returning the range lets the calling screen keep the range chosen here. It uses the
			// same result code 1 and class-name key that this screen expects from
			// DateSelectorActivity.
			Intent data = new Intent();
			data.putExtra(DateSelectorDao.class.getName(), dateSelector);
			setResult(1, data);
			finish();
		} else if (id == R.id.tv_date_select)
		{
			startActivityForResult(new Intent(context,
					DateSelectorActivity.class),
					256);
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.act_store_sale_sort;
	}

}
