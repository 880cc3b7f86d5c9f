/*
 * Adapter for a ranked guide list. Each row shows the guide's name with commission, order count,
 * total sales, average per customer and total profit, and the first three positions get a rank
 * badge. Views come from item_guide_list through a holder kept as the row tag. The rank is taken
 * purely from list position, so the data must already be in rank order when handed to the adapter.
 */
package com.belvelor.zksrmystore.function.business.businessProfit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.ObjBGuideSrl;

public class GuideListAdapter extends BaseListAdapter<ObjBGuideSrl>
{

	public GuideListAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		GuideListHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_guide_list, null);
			holder = new GuideListHolder();
			
			holder.iconView=(ImageView)convertView.findViewById(R.id.iv_sort_icon);
			holder.guideNameView=(TextView)convertView.findViewById(R.id.tv_guide_name);
			holder.commissionView=(TextView)convertView.findViewById(R.id.tv_commission);
			holder.orderCountView=(TextView)convertView.findViewById(R.id.tv_order_count);
			holder.realMoneyView=(TextView)convertView.findViewById(R.id.tv_real_money);
			holder.guestUnitView=(TextView)convertView.findViewById(R.id.tv_guest_unit);
			holder.profitView=(TextView)convertView.findViewById(R.id.tv_profit);
			
			convertView.setTag(holder);
		} else
		{
			holder = (GuideListHolder) convertView.getTag();
		}

		// The icon is hidden first because rows are recycled. A row that showed the first-place
		// badge at position 0 and is reused for position 5 would otherwise keep it. Positions 0, 1
		// and 2 then show ic_sort_first, ic_sort_sec and ic_sort_third, and any later position
		// stays hidden.
		holder.iconView.setVisibility(View.GONE);
		if (position==0)
		{
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setImageResource(R.mipmap.ic_sort_first);
		}else if (position==1)
		{
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setImageResource(R.mipmap.ic_sort_sec);
		}else if (position==2)
		{
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setImageResource(R.mipmap.ic_sort_third);
		}
		
		ObjBGuideSrl bean = getItem(position);
		holder.guideNameView.setText(bean.guide_emp_name);
		// The money fields go through formatCurrencyString and the order count through
		// toPlainString before buildCheckTotalNum adds the label.
		holder.commissionView.setText(StringUtils.buildCheckTotalNum(mContext,
				"提成：",
				StringUtils.formatCurrencyString(bean.total_commission)));
		holder.orderCountView.setText(StringUtils.buildCheckTotalNum(mContext,
				"总单数：", StringUtils.toPlainString(bean.total_order_num)));
		holder.realMoneyView.setText(StringUtils.buildCheckTotalNum(mContext,
				"总销售：",
				StringUtils.formatCurrencyString(bean.total_real_money)));
		holder.guestUnitView.setText(StringUtils.buildCheckTotalNum(mContext,
				"客单价：",
				StringUtils.formatCurrencyString(bean.guest_unit_price)));
		holder.profitView.setText(StringUtils.buildCheckTotalNum(mContext,
				"总利润：",
				StringUtils.formatCurrencyString(bean.total_profit_money)));
		
		return convertView;
	}

	private class GuideListHolder
	{
		/**
		 * A badge image plus six text views, all found once per inflated row.
		 */
		ImageView iconView;
		TextView guideNameView,commissionView,orderCountView,realMoneyView,guestUnitView,profitView;
		
	}
}
