/*
 * Adapter that shows sales records as rows with time, member, store, serial number, sale status,
 * payable, paid, profit and payment method. Each row is inflated from item_profit once and reused
 * through a holder kept as its tag. On every bind the row is refilled from the entry at that
 * position, and a small status badge appears only for return or credit sales.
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
import com.belvelor.zksrmystore.comm.bean.Nobj_SaleSrl;

/**
 * 
 *         利润适配器
 * 
 * 
 * 
 */
public class ProfitAdapter extends BaseListAdapter<Nobj_SaleSrl>
{

	public ProfitAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ProfitHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_profit, null);
			holder = new ProfitHolder();
			holder.orderTimeView = (TextView) convertView
					.findViewById(R.id.tv_order_time);

			holder.vipNameView = (TextView) convertView
					.findViewById(R.id.tv_vip_name);
			
			holder.storeNameView = (TextView) convertView
					.findViewById(R.id.tv_store_name);
			
			holder.orderPayView = (TextView) convertView
					.findViewById(R.id.tv_order_pay);

			holder.orderModeView = (TextView) convertView
					.findViewById(R.id.tv_order_mode);

			holder.orderVipView = (TextView) convertView
					.findViewById(R.id.tv_order_vip);

			holder.profitView = (TextView) convertView
					.findViewById(R.id.tv_profit);

			holder.shouldPayView = (TextView) convertView
					.findViewById(R.id.tv_should_pay);

			holder.paymentView = (TextView) convertView
					.findViewById(R.id.tv_payment);

			holder.vipPointsView = (TextView) convertView
					.findViewById(R.id.tv_vip_points);

			holder.statusView = (TextView) convertView
					.findViewById(R.id.tv_status);

			convertView.setTag(holder);
		} else
		{
			holder = (ProfitHolder) convertView.getTag();
		}


		Nobj_SaleSrl obj = getItem(position);
		
		    holder.orderTimeView.setText("时间："+obj.order_time);
			
			// A null or empty vip_name blanks the member text rather than showing the label alone.
			holder.vipNameView.setText(TextUtils.isEmpty(obj.vip_name)?"":"会员："+obj.vip_name);
			
			holder.storeNameView.setText("店名："+obj.store_name);
			
			holder.orderPayView.setText("流水单号："+obj.srl);

			// The badge is hidden before the status check so that a recycled row which showed a
			// badge loses it when the new entry is a normal sale or has no status.
			holder.statusView.setVisibility(View.GONE);
			// The null check comes first because comparing a null boxed status with an int would
			// unbox it and throw NullPointerException. Status 1 sets the normal text with no
			// badge. Status 2 shows the return badge on a red background, and status 3 shows the
			// credit badge on a yellow one.
			if (obj.status!=null)
			{
				if (obj.status==1)
				{
					holder.orderModeView.setText("销售状态：正常");
				}else if (obj.status==2)
				{
					holder.orderModeView.setText("销售状态：退货");
					holder.statusView.setVisibility(View.VISIBLE);
					holder.statusView.setText("退");
					holder.statusView.setBackgroundResource(R.drawable.round_red_bg);
				}else if (obj.status==3)
				{
					holder.orderModeView.setText("销售状态：赊单");
					holder.statusView.setVisibility(View.VISIBLE);
					holder.statusView.setText("赊");
					holder.statusView.setBackgroundResource(R.drawable.round_yellow_bg);
				}
			}
			
			
			// Only a payable amount that parses above zero is formatted as currency. Zero, a
			// negative value such as -3, or anything else parseDouble turns into zero or less
			// shows the fixed ￥0.00 text instead.
			holder.shouldPayView.setText(StringUtils.buildCheckTotalNum(mContext, "应付：", StringUtils.parseDouble(obj.payable_money)>0?StringUtils.formatCurrencyString(obj.payable_money):"￥0.00"));

			holder.orderVipView
					.setText(StringUtils.buildCheckTotalNum(mContext, "实付：",
							StringUtils.formatCurrencyString(obj.real_money)));
			
			
			holder.profitView.setText(StringUtils.buildCheckTotalNum(mContext, "利润：", StringUtils.formatCurrencyString(obj.profit_money)));

			// A payment that StringUtils.isEmpty judges empty is replaced by an empty string, so
			// the label appears without a value.
			holder.paymentView.setText(StringUtils.buildCheckTotalNum(mContext, "支付方式：", StringUtils.isEmpty(obj.payment)?"":obj.payment));
			

			// The member points view is hidden on every bind, so it never appears in this list.
			holder.vipPointsView.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Eleven views, found once per inflated row.
	 */
	private class ProfitHolder
	{
		TextView orderTimeView, vipNameView, storeNameView, orderPayView, orderModeView, orderVipView, profitView,
				shouldPayView, paymentView, vipPointsView,statusView;
	}
}
