/*
 * Screen showing one wholesale record: a header with serial number, total, profit, discount and
 * cost, plus a list of its detail lines fetched from the server. It follows the same flow as
 * ProfitDetailAct. The record arrives as the SaleSrlDetail extra, initData fills the header and
 * requests the details, and the response is added to the adapter created in initView, which
 * therefore must run before initData.
 */
package com.belvelor.zksrmystore.function.business.businessProfit;

import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ListObjectWholeSaleDetail;
import com.belvelor.zksrmystore.comm.bean.ObjWholesaleSrl;
import com.belvelor.zksrmystore.comm.bean.business.SaleSrlPageReq;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

public class WholeSalaAct extends BaseFrgAct
{
	/** 列表view **/
	private ListView detailList = null;

	private TextView srlText = null;

	private TextView profitText = null;

	private TextView amountText = null;

	private TextView discountText = null;

	private TextView costText = null;

	/** 适配器 **/
	private WholesaleDetailAdapter adapter = null;

	/**
	 * Null when the caller passed no record, in which case the header keeps its defaults and no
	 * detail request is made.
	 */
	private ObjWholesaleSrl saleSrl;

	@Override
	protected void initData()
	{
		saleSrl = (ObjWholesaleSrl) getIntent().getSerializableExtra(
				"SaleSrlDetail");
		if (saleSrl != null)
		{
			titleView.setText(saleSrl.store_name);
			srlText.setText("流水号：" + saleSrl.srl);
			// The total comes from payable_money and the cost from stock_money. Money values go
			// through formatCurrencyString and the discount rate through formatPercent.
			amountText.setText(StringUtils.buildCheckTotalNumWhite(context,
					"合计：",
					StringUtils.formatCurrencyString(saleSrl.payable_money)));
			profitText.setText(StringUtils.buildCheckTotalNumWhite(context,
					"利润：",
					StringUtils.formatCurrencyString(saleSrl.profit_money)));
			discountText.setText(StringUtils.buildCheckTotalNumWhite(context,
					"折扣：", StringUtils.formatPercent(saleSrl.discount_rate)));
			costText.setText(StringUtils.buildCheckTotalNumWhite(context,
					"成本：", StringUtils.formatCurrencyString(saleSrl.stock_money)));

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
		// The record's id is sent in the sale_id field of SaleSrlPageReq, the same request type
		// the retail detail screen uses.
		req.sale_id = saleSrl.id;

		// On success the whole response object is passed to addData. A failed request is ignored,
		// and the list stays empty.
		DJ_API.instance().post(context,
				"business/wholesale/queryWholesaleDetailListBySrlId", req,
				NObj_ListObjectWholeSaleDetail.class,
				new VolleyFactory.BaseRequest<NObj_ListObjectWholeSaleDetail>() {

					@Override
					public void requestSucceed(int tag,
							NObj_ListObjectWholeSaleDetail obj)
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
		srlText = (TextView) findViewById(R.id.tv_srl);
		profitText = (TextView) findViewById(R.id.tv_profit);
		amountText = (TextView) findViewById(R.id.tv_amount);
		discountText = (TextView) findViewById(R.id.tv_discount);
		costText = (TextView) findViewById(R.id.tv_cost);

		detailList = (ListView) findViewById(R.id.detailListview);
		adapter = new WholesaleDetailAdapter(context);
		detailList.setAdapter(adapter);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.act_wholesale_detail;
	}
}
