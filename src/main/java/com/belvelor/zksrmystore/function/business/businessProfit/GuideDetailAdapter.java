/*
 * Adapter that renders guide commission detail entries as list rows with order time, commission,
 * product name, unit price, quantity, received amount and type. Each row is inflated from
 * item_guide_detail once, and its seven TextViews are kept in a holder set as the view tag. Every
 * bind refills all seven from the entry at the given position.
 */
package com.belvelor.zksrmystore.function.business.businessProfit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.ObjBGuideCommDetail;

public class GuideDetailAdapter extends BaseListAdapter<ObjBGuideCommDetail>
{

	public GuideDetailAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		GuideDetailHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_guide_detail, null);
			holder = new GuideDetailHolder();
			
			holder.commissionView=(TextView)convertView.findViewById(R.id.tv_commission);
			holder.orderTimeView=(TextView)convertView.findViewById(R.id.tv_order_time);
			holder.goodsNameView=(TextView)convertView.findViewById(R.id.tv_goods_name);
			holder.salePriceView=(TextView)convertView.findViewById(R.id.tv_sale_price);
			holder.saleNumView=(TextView)convertView.findViewById(R.id.tv_sale_num);
			holder.realMoneyView=(TextView)convertView.findViewById(R.id.tv_real_money);
			holder.statusView=(TextView)convertView.findViewById(R.id.tv_status_str);
			
			convertView.setTag(holder);
		} else
		{
			holder = (GuideDetailHolder) convertView.getTag();
		}

		ObjBGuideCommDetail bean = getItem(position);
		holder.orderTimeView.setText("时间："+bean.order_time);
		// A null or empty commission_money blanks the commission text instead of showing a label
		// with no amount. A non-empty value is labelled and passed through formatCurrencyString.
		holder.commissionView.setText(TextUtils.isEmpty(bean.commission_money)?"":"提成："+StringUtils.formatCurrencyString(bean.commission_money));
		holder.goodsNameView.setText("品名："+bean.product_name);
		// Unit price and received amount are formatted as currency, whereas time, product name and
		// type are shown as received.
		holder.salePriceView.setText("单价："+StringUtils.formatCurrencyString(bean.sale_price));
		String saleNum = bean.sale_num;
		StringUtils.identity(saleNum);
		holder.saleNumView.setText("数量："+saleNum);
		holder.realMoneyView.setText("实收："+StringUtils.formatCurrencyString(bean.real_money));
		holder.statusView.setText("类型："+bean.status_str);
		
		return convertView;
	}

	private class GuideDetailHolder
	{
		/**
		 * One holder per inflated row; its fields are assigned only in the inflate branch.
		 */
		TextView commissionView,orderTimeView,goodsNameView,salePriceView,saleNumView,realMoneyView,statusView;
		
	}
}
