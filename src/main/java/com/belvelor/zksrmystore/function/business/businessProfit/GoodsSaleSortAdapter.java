/*
 * Adapter that turns each goods sales ranking entry into a list row showing name, barcode, sales
 * quantity, unit price, received amount, profit, stock and stored quantity. getView inflates
 * item_goods_sale_sort only when no recycled row is offered, keeps its eight TextViews in a holder
 * stored as the row's tag, and then fills them from the entry at that position.
 */
package com.belvelor.zksrmystore.function.business.businessProfit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_GoodsSaleSortSrl;

public class GoodsSaleSortAdapter extends BaseListAdapter<NObj_GoodsSaleSortSrl>
{

	public GoodsSaleSortAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled convertView already carries a holder from an earlier call, so the
		// findViewById lookups run once per inflated row rather than on every bind.
		GoodsSaleSortHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_goods_sale_sort, null);
			holder = new GoodsSaleSortHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			holder.codeView = (TextView) convertView
					.findViewById(R.id.tv_goods_code);
			holder.saleNumView = (TextView) convertView
					.findViewById(R.id.tv_sale_num);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.tv_sale_price);
			holder.realPayView = (TextView) convertView
					.findViewById(R.id.tv_real_pay);
			holder.profitView = (TextView) convertView
					.findViewById(R.id.tv_profit);
			holder.stockView = (TextView) convertView
					.findViewById(R.id.tv_good_stock);
			holder.stayView = (TextView) convertView
					.findViewById(R.id.tv_goods_stay);
			
			convertView.setTag(holder);
		} else
		{
			holder = (GoodsSaleSortHolder) convertView.getTag();
		}

		// Every field is rewritten on each call, so a recycled row never keeps text from its
		// previous entry. Name and barcode are plain concatenations, while the numeric fields go
		// through StringUtils.buildCheckTotalNum with their label and raw value.
		NObj_GoodsSaleSortSrl bean = getItem(position);
		holder.nameView.setText("名称：" + bean.product_name);
		holder.codeView.setText("条码：" + bean.product_code);
		
		holder.saleNumView.setText(StringUtils.buildCheckTotalNum(mContext, "销量：", bean.sale_num));
		holder.realPayView.setText(StringUtils.buildCheckTotalNum(mContext, "实收：", bean.real_money));
		holder.profitView.setText(StringUtils.buildCheckTotalNum(mContext, "利润：", bean.profit_money));
		holder.stockView.setText(StringUtils.buildCheckTotalNum(mContext, "库存：", bean.stock_qty));
		holder.stayView.setText(StringUtils.buildCheckTotalNum(mContext, "寄存：", bean.stay_qty));
		
		holder.priceView.setText(StringUtils.buildCheckTotalNum(mContext, "单价：", bean.sale_price));
		
		return convertView;
	}

	/**
	 * Holds the row's view references: one instance per inflated row, stored with setTag and read
	 * back with getTag.
	 */
	private class GoodsSaleSortHolder
	{
		TextView nameView;

		TextView codeView;

		TextView saleNumView;

		TextView realPayView;
		
		TextView profitView;
		
		TextView stockView;
		TextView stayView;
		
		TextView priceView;
		
	}
}
