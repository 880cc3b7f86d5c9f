/*
 * Shows spending records as list rows. getView reuses a recycled row through the holder kept in
 * its tag and resets all view visibility. It then fills the row by source_type: 1 (withdrawal), 2
 * (group buy), 3 (stock purchase) or 5 (reward deduction). A status line is added only for status
 * 4, 8 or 16. The base adapter supplies mInflater, mContext and getItem, and its rows are set or
 * appended by SpendingDetailAct as pages arrive.
 */
package com.belvelor.zksrmystore.function.my.myAccount;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.AccountDetailBean;

public class SpendingDetailAdapter extends BaseListAdapter<AccountDetailBean> {

	public SpendingDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpendingDetailHolder holder = null;

		// A null convertView means there is no row to recycle. The layout is inflated once and the
		// six TextViews are stored in a holder attached as the tag.
		if (convertView == null) {
			holder = new SpendingDetailHolder();
			convertView = mInflater.inflate(R.layout.item_spending_detail_list, null);

			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			holder.businessText = (TextView) convertView.findViewById(R.id.tv_business);
			holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
			holder.moneyStatusText = (TextView) convertView.findViewById(R.id.tv_money_status);

			convertView.setTag(holder);
		} else {
			holder = (SpendingDetailHolder) convertView.getTag();
		}

		final AccountDetailBean item = getItem(position);

		// A recycled row keeps whatever its last item hid. A type-1 row, for example, hides
		// content and business. So all views are shown again, and the status line hidden, before
		// the branches hide what this item lacks.
		holder.timeText.setVisibility(View.VISIBLE);
		holder.typeText.setVisibility(View.VISIBLE);
		holder.contentText.setVisibility(View.VISIBLE);
		holder.businessText.setVisibility(View.VISIBLE);
		holder.moneyText.setVisibility(View.VISIBLE);
		holder.moneyStatusText.setVisibility(View.GONE);

		if (item.source_type == 1) {
			// 1 提现
			holder.timeText.setText("时间：" + item.create_date);
			holder.typeText.setText("类型：提现");
			holder.contentText.setVisibility(View.GONE);
			holder.businessText.setVisibility(View.GONE);
			// The fee suffix appears only for a non-empty actual_fee that parses to zero or more.
			// For example, "2" appends "  (手续费：2)", while null, "" or "-0.5" append nothing. Text
			// that is not a number makes Double.parseDouble throw.
			holder.moneyText.setText(StringUtils.buildCheckTotalNum(mContext, "总金额：", "￥" + item.amount)
					+ (TextUtils.isEmpty(item.actual_fee) ? "" : (Double.parseDouble(item.actual_fee) >= 0 ? "  (手续费：" + item.actual_fee + ")" : "")));
		} else if (item.source_type == 2) {
			// 2 团购
			holder.timeText.setText("时间：" + item.create_date);
			holder.typeText.setText("类型：团购");
			// Types 2 and 3 read pay_source directly, so it must be non-null for them. They fill
			// both the content line and the supplier name.
			holder.contentText.setText("活动名称：" + item.pay_source.orderTitle);
			holder.businessText.setText("供货商：" + item.pay_source.sourceUserName);
			holder.moneyText.setText(StringUtils.buildCheckTotalNum(mContext, "总金额：", "￥" + item.amount)
					+ (TextUtils.isEmpty(item.actual_fee) ? "" : (Double.parseDouble(item.actual_fee) >= 0 ? "  (手续费：" + item.actual_fee + ")" : "")));
		} else if (item.source_type == 3) {
			// 3 进货
			holder.timeText.setText("时间：" + item.create_date);
			holder.typeText.setText("类型：进货");
			holder.contentText.setText("进货单号：" + item.pay_source.orderTitle);
			holder.businessText.setText("供货商：" + item.pay_source.sourceUserName);
			holder.moneyText.setText(StringUtils.buildCheckTotalNum(mContext, "总金额：", "￥" + item.amount)
					+ (TextUtils.isEmpty(item.actual_fee) ? "" : (Double.parseDouble(item.actual_fee) >= 0 ? "  (手续费：" + item.actual_fee + ")" : "")));
		}
		// This is a separate if rather than part of the chain above. A type-5 row matches none of
		// 1–3 and is handled only here.
		if (item.source_type == 5) {
			// 5 奖励扣除
			holder.timeText.setText("时间：" + item.create_date);
			holder.typeText.setText("类型：奖励扣除");
			holder.contentText.setVisibility(View.GONE);
			holder.businessText.setVisibility(View.GONE);
			holder.moneyText.setText(StringUtils.buildCheckTotalNum(mContext, "总金额：", "￥" + item.amount)
					+ (TextUtils.isEmpty(item.actual_fee) ? "" : (Double.parseDouble(item.actual_fee) >= 0 ? "  (手续费：" + item.actual_fee + ")" : "")));
		}

		// Any status other than these three leaves the status line hidden from the reset.
		if (item.status == 4) {
			// 4 在途
			holder.moneyStatusText.setVisibility(View.VISIBLE);
			holder.moneyStatusText.setText(StringUtils.buildCheckTotalNum(mContext, "状态：", "在途"));
		} else if (item.status == 8) {
			// 8 冻结中
			holder.moneyStatusText.setVisibility(View.VISIBLE);
			holder.moneyStatusText.setText(StringUtils.buildCheckTotalNum(mContext, "状态：", "冻结中"));
		} else if (item.status == 16) {
			// 16 到账
			holder.moneyStatusText.setVisibility(View.VISIBLE);
			holder.moneyStatusText.setText(StringUtils.buildCheckTotalNum(mContext, "状态：", "到账"));
		}
		return convertView;
	}

	/**
	 * Caches a row's views so a reused row can be rebound without another lookup.
	 */
	private class SpendingDetailHolder {
		public TextView timeText;
		public TextView typeText;
		public TextView contentText;
		public TextView businessText;
		public TextView moneyText;
		public TextView moneyStatusText;
	}

}
