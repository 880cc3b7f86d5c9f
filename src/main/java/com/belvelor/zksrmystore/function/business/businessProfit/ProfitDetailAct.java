/*
 * Screen showing one sales record: a header with its serial number, original price, profit,
 * discount and received amount, plus a list of its line items fetched from the server. The record
 * arrives as a serialized extra named SaleSrlDetail. initData fills the header from it and then
 * requests the detail list by the record's id, adding the response to the adapter that initView
 * attached to the list. initData uses the views and adapter set in initView, so initView must run
 * first.
 */
package com.belvelor.zksrmystore.function.business.businessProfit;

import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.Nobj_SaleSrl;
import com.belvelor.zksrmystore.comm.bean.SaleSrlDetailRep;
import com.belvelor.zksrmystore.comm.bean.business.SaleSrlPageReq;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

/**
 * 
 *         利润 详细界面
 * 
 * 
 * 
 */

public class ProfitDetailAct extends BaseFrgAct
{
	/** 列表view **/
	private ListView detailList = null;

	private TextView orderNoTxt = null;

	private TextView profitText = null;
	// 原价
	private TextView amountText = null;

	private TextView discountText = null;

	private TextView realPayText = null;

	/** 适配器 **/
	private ProfitDetailAdapter adapter = null;

	/**
	 * The record passed in by the caller. It is null when the extra is missing, and then no detail
	 * request is made.
	 */
	private Nobj_SaleSrl saleSrl;

	@Override
	protected void initData()
	{
		saleSrl = (Nobj_SaleSrl) getIntent().getSerializableExtra(
				"SaleSrlDetail");

		// Without the extra, the header keeps its layout defaults and loadDetail returns at once.
		if (saleSrl != null)
		{
			titleView.setText(saleSrl.store_name);
			orderNoTxt.setText("流水号：" + saleSrl.srl);

			amountText.setText(StringUtils.buildCheckTotalNumWhite(context,
					"原价：", StringUtils.formatCurrencyString(saleSrl.payable_money)));
			profitText.setText(StringUtils.buildCheckTotalNumWhite(context,
					"利润：", StringUtils.formatCurrencyString(saleSrl.profit_money)));
			// The discount uses formatPercent on discount_rate, while the money fields use
			// formatCurrencyString.
			discountText.setText(StringUtils.buildCheckTotalNumWhite(context,
					"折扣：", StringUtils.formatPercent(saleSrl.discount_rate)));
			
			realPayText.setText(StringUtils.buildCheckTotalNumWhite(context,
					"实收：", StringUtils.formatCurrencyString(saleSrl.real_money)));

		}
		loadDetail();
	}

	private void loadDetail()
	{
		if (saleSrl == null)
		{
			return;
		}

		SaleSrlPageReq req = new SaleSrlPageReq();
		req.sale_id = saleSrl.id;

		// The trailing true fills the same slot where StoreSaleSortAct passes its showLoading
		// flag. On success the whole response object goes to addData. A failure is ignored, so the
		// list stays empty.
		DJ_API.instance().post(context,
				"business/sale/querySaleDetailListBySaleId", req,
				SaleSrlDetailRep.class,
				new VolleyFactory.BaseRequest<SaleSrlDetailRep>() {

					@Override
					public void requestSucceed(int tag, SaleSrlDetailRep obj)
					{
						adapter.addData(obj);
					}

					@Override
					public void requestFailed(int tag, String error)
					{
					}
				}, true);

	}

	@Override
	protected void initView()
	{
		showTitleWithBack(true, "订单详情");
		orderNoTxt = (TextView) findViewById(R.id.tv_srl);
		profitText = (TextView) findViewById(R.id.tv_profit);
		amountText = (TextView) findViewById(R.id.tv_amount);
		discountText = (TextView) findViewById(R.id.tv_discount);
		realPayText = (TextView) findViewById(R.id.tv_realpay);

		detailList = (ListView) findViewById(R.id.detailListview);
		adapter = new ProfitDetailAdapter(context);
		detailList.setAdapter(adapter);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.act_profit_detail;
	}
}
