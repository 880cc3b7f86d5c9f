/*
 * Shows each online order as a list row with its time, status, member name, phone, payable total
 * and address. Row views are recycled through a holder kept in the view's tag, and the numeric
 * order_status is mapped to a Chinese label before it is displayed.
 */
package com.belvelor.zksrmystore.function.business.orderOnline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_OnlineOrderSrl;

/**
 * OrderOnlineListAct keeps one instance of this adapter per tab and reads its getData() to find
 * the order behind a tapped row.
 */
public class OrderOnlineListAdapter extends BaseListAdapter<NObj_OnlineOrderSrl> {

    public OrderOnlineListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        // A new row is inflated and its six TextViews are cached only when the ListView offers no
        // view to recycle.
        if (convertView == null) {
            holder = new ListViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_online_list, null);
            holder.orderTimeText = (TextView) convertView.findViewById(R.id.iool_order_time);
            holder.statusText = (TextView) convertView.findViewById(R.id.iool_order_status);
            holder.vipText = (TextView) convertView.findViewById(R.id.iool_vip);
            holder.vipPhoneText = (TextView) convertView.findViewById(R.id.iool_vip_phone);
            holder.totalMoneyText = (TextView) convertView.findViewById(R.id.iool_total_money);
            holder.addressText = (TextView) convertView.findViewById(R.id.iool_order_addr);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }

        NObj_OnlineOrderSrl nObj_onlineOrderSrl = getItem(position);

        holder.orderTimeText.setText("时间：" + nObj_onlineOrderSrl.order_time);
        // Codes -2, -1, 1, 2, 3 and 4 each get a label; any other code passes an empty label to
        // buildCheckTotalNum.
        String orderStatusStr = "";
        int orderStatus = nObj_onlineOrderSrl.order_status;
        // For example, order_status 2 shows 已发货|未收货 while 3 shows 已发货, so the two shipped states
        // stay apart in the list.
        if (orderStatus == -2) {
            orderStatusStr = "已退货";
        } else if (orderStatus == -1) {
            orderStatusStr = "退单中";
        } else if (orderStatus == 1) {
            orderStatusStr = "待发货";
        } else if (orderStatus == 2) {
            orderStatusStr = "已发货|未收货";
        } else if (orderStatus == 3) {
            orderStatusStr = "已发货";
        } else if (orderStatus == 4) {
            orderStatusStr = "已完成";
        }
        // Status and total are formatted through buildCheckTotalNum with a label prefix, while
        // time, member, phone and address are plain label concatenation.
        holder.statusText.setText(StringUtils.buildCheckTotalNum(mContext, "状态：", orderStatusStr));
        holder.vipText.setText("会员：" + nObj_onlineOrderSrl.realname);
        holder.vipPhoneText.setText("电话：" + nObj_onlineOrderSrl.mobile);
        holder.totalMoneyText.setText(StringUtils.buildCheckTotalNum(mContext, "总价：", nObj_onlineOrderSrl.payable_money));
        holder.addressText.setText("地址：" + nObj_onlineOrderSrl.address);

        return convertView;
    }

    //主单展示
    private class ListViewHolder {
        TextView orderTimeText;//下单时间
        TextView statusText;//状态
        TextView vipText;//会员
        TextView vipPhoneText;//电话
        TextView totalMoneyText;//合计
        TextView addressText;//地址
    }

}
