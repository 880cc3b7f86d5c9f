/*
 * Renders sale records into list rows, one record per row. Each row shows time, member, store,
 * slip number, sale status, payable, paid, profit, payment method and points earned. A holder is
 * built once per inflated view and kept in the view's tag, so each later getView call only
 * rewrites the text.
 */
package com.belvelor.zksrmystore.function.business.vipManage.adapter;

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
 * @Description : 销售记录
 */
public class SaleRecordAdapter extends BaseListAdapter<Nobj_SaleSrl> {

    public SaleRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SaleRecordHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_profit, null);
            holder = new SaleRecordHolder();
            holder.orderTimeView = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.vipNameView = (TextView) convertView.findViewById(R.id.tv_vip_name);
            holder.storeNameView = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.orderModeView = (TextView) convertView.findViewById(R.id.tv_order_mode);
            holder.orderPayView = (TextView) convertView.findViewById(R.id.tv_order_pay);
            holder.orderVipView = (TextView) convertView.findViewById(R.id.tv_order_vip);
            holder.profitView = (TextView) convertView.findViewById(R.id.tv_profit);
            holder.shouldPayView = (TextView) convertView.findViewById(R.id.tv_should_pay);
            holder.paymentView = (TextView) convertView.findViewById(R.id.tv_payment);
            holder.vipPointsView = (TextView) convertView.findViewById(R.id.tv_vip_points);
            convertView.setTag(holder);
        } else {
            holder = (SaleRecordHolder) convertView.getTag();
        }

        Nobj_SaleSrl item = getItem(position);
        holder.orderTimeView.setText("时间：" + item.order_time);
        // Without a member name the whole line is blank, label included.
        holder.vipNameView.setText(TextUtils.isEmpty(item.vip_name) ? "" : "会员：" + item.vip_name);
        holder.storeNameView.setText("店名：" + item.store_name);
        // orderPayView holds the slip number; the paid amount goes to orderVipView further down.
        holder.orderPayView.setText("流水单号：" + item.srl);

        // Status 1, 2 and 3 map to normal, returned and credit sale. A null or any other status
        // writes nothing to this view.
        if(item.status!=null)
        {
            if (item.status.intValue() == 1) {
                holder.orderModeView.setText("销售状态：正常");
            }
            if (item.status.intValue() == 2) {
                holder.orderModeView.setText("销售状态：退货");
            }
            if (item.status.intValue() == 3) {
                holder.orderModeView.setText("销售状态：赊单");
            }
        }


        // Each amount is paired with its label by StringUtils.buildCheckTotalNum. Payable is
        // formatted only when it parses above zero, so zero or a negative value shows ￥0.00, while
        // paid and profit are formatted as given.
        holder.shouldPayView.setText(StringUtils.buildCheckTotalNum(mContext, "应付：", StringUtils.parseDouble(item.payable_money) > 0 ? StringUtils
                .formatCurrencyString(item.payable_money) : "￥0.00"));
        holder.orderVipView.setText(StringUtils.buildCheckTotalNum(mContext, "实付：", StringUtils.formatCurrencyString(item.real_money)));
        holder.profitView.setText(StringUtils.buildCheckTotalNum(mContext, "利润：", StringUtils.formatCurrencyString
                (item.profit_money)));
        // An empty payment method shows the label with an empty value.
        holder.paymentView.setText(StringUtils.buildCheckTotalNum(mContext, "支付方式：", !StringUtils.isEmpty(item.payment) ? item.payment : ""));
        // Points show the score, two spaces, then the score type in parentheses; for example,
        // score 12 and type T give 12  (T).
        holder.vipPointsView.setText(StringUtils.buildCheckTotalNum(mContext, "本单积分：", item.vip_score + "  (" + item.vip_score_type + ")"));
        return convertView;
    }

    /**
     * Inner class holding the ten text views of one row.
     */
    private class SaleRecordHolder {
        TextView orderTimeView;
        TextView vipNameView;
        TextView storeNameView;
        TextView orderModeView;
        TextView orderPayView;
        TextView orderVipView;
        TextView profitView;
        TextView shouldPayView;
        TextView paymentView;
        TextView vipPointsView;
    }
}
