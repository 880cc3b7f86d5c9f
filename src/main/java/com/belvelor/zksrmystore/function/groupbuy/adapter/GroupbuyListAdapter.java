/*
 * Binds GroupbuyBean rows to item_groupbuy views and reuses recycled rows through the ViewHolder
 * stored in each view's tag. It picks the type icon from activity_type and builds the price text,
 * which becomes a range when the minimum and maximum differ. The status button label, its colours
 * and the countdown text come from schedule_status, is_buy and is_saleout. Every schedule branch
 * parses jet_lag with Long.parseLong, so it must hold a numeric string.
 */
package com.belvelor.zksrmystore.function.groupbuy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.util.TimeUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.GroupbuyBean;

public class GroupbuyListAdapter extends BaseListAdapter<GroupbuyBean> {

	public GroupbuyListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		if (convertView == null) {

			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_groupbuy, null);
			holder.icon = (ImageView) view.findViewById(R.id.iv_groupbuy_type);
			holder.nameView = (TextView) view.findViewById(R.id.tv_groupbuy_name);
			holder.productNameView = (TextView) view.findViewById(R.id.tv_product_name);
			holder.priceView = (TextView) view.findViewById(R.id.tv_product_price);
			holder.statusButton = (Button) view.findViewById(R.id.btn_grouptype_status);
			holder.timeView = (TextView) view.findViewById(R.id.tv_time);
			holder.numView = (TextView) view.findViewById(R.id.tv_act_num);
			holder.joinedIcon = (ImageView) view.findViewById(R.id.iv_has_joined);

			view.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		GroupbuyBean item = getItem(position);
		// Only types 1 and 2 set an icon. Any other value keeps the background left on a recycled
		// row.
		if (item.activity_type == 1){
			holder.icon.setBackgroundResource(R.mipmap.icon_tuan);
		}else if (item.activity_type == 2){
			holder.icon.setBackgroundResource(R.mipmap.icon_qiang);
		}
		holder.nameView.setText(item.activity_name);
		holder.productNameView.setText(item.product_name);
		holder.priceView.setText(item.activity_price);
		// equals is called on min_group_price, so that field must not be null. For example, min
		// "10" and max "25" give "抢购价 " plus the two formatted values joined by "~".
		if (item.min_group_price.equals(item.max_group_price)){
			holder.priceView.setText("抢购价 " + StringUtils.formatCurrencyString(item.min_group_price));
		}else {
			holder.priceView.setText("抢购价 " + StringUtils.formatCurrencyString(item.min_group_price) + "~" + StringUtils.formatCurrencyString(item.max_group_price));
		}

		//对status和time的处理--------------------
		int status = item.schedule_status;
		// Statuses 4 and 5 are shown as not yet started, and jet_lag is the time until the start.
		// Status 6 is shown as running, counting down to the end, and any other status is shown as
		// ended.
		if(status == 4 || status == 5){
			holder.statusButton.setText("敬请期待");
			holder.statusButton.setBackgroundResource(R.mipmap.bg_groupbuy_status_red);
			holder.timeView.setText("距开始: " + TimeUtils.formatDuration(Long.parseLong(item.jet_lag)));
		}
		else if(status == 6){
			int isBuy = item.is_buy;
			// Inside status 6, is_buy values 1, 2 and 3 choose the label and colours. Other values
			// fall through to is_saleout, where 1 means still open and 2 means sold out. Any other
			// is_saleout value keeps the recycled row's button text.
			if(isBuy == 1){
				holder.statusButton.setText("已参加");
				holder.statusButton.setBackgroundResource(R.mipmap.bg_groupbuy_status_grey);
				holder.numView.setBackgroundResource(R.mipmap.bg_groupbuy_num_grey);
			}else if (isBuy == 2){
				holder.statusButton.setText("待支付");
				holder.statusButton.setBackgroundResource(R.mipmap.bg_groupbuy_status_orange);
				holder.numView.setBackgroundResource(R.mipmap.bg_groupbuy_num_orange);
			}else if (isBuy == 3){
				holder.statusButton.setText("支付中");
				holder.statusButton.setBackgroundResource(R.mipmap.bg_groupbuy_status_grey);
				holder.numView.setBackgroundResource(R.mipmap.bg_groupbuy_num_grey);
			}else {
				int isSaleout = item.is_saleout;
				if (isSaleout == 1){
					holder.statusButton.setText("去抢购");
					holder.statusButton.setBackgroundResource(R.mipmap.bg_groupbuy_status_orange);
					holder.numView.setBackgroundResource(R.mipmap.bg_groupbuy_num_orange);
				}else if (isSaleout == 2){
					holder.statusButton.setText("抢光了");
					holder.statusButton.setBackgroundResource(R.mipmap.bg_groupbuy_status_grey);
					holder.numView.setBackgroundResource(R.mipmap.bg_groupbuy_num_grey);
				}
			}
			holder.timeView.setText("距结束: " + TimeUtils.formatDuration(Long.parseLong(item.jet_lag)));
		}
		else{
			holder.statusButton.setText("已结束");
			holder.statusButton.setBackgroundResource(R.mipmap.bg_groupbuy_status_grey);
			holder.timeView.setText("距结束: " + TimeUtils.formatDuration(Long.parseLong(item.jet_lag)));
		}

		// The joined icon depends only on is_buy being 1, whatever the schedule status. numView's
		// background is set only in the status-6 branch, so other statuses keep the recycled one.
		holder.numView.setText("已购数量: " + item.act_num);
		if(item.is_buy == 1){
			holder.joinedIcon.setVisibility(View.VISIBLE);
		}else{
			holder.joinedIcon.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
	    ImageView icon;
		TextView nameView;
		TextView productNameView;
		TextView priceView;
		Button statusButton;
		TextView timeView;
		TextView numView;
		ImageView joinedIcon;
	}
}
