/*
 * Renders one wholesale order per list row: time, purchase name, serial, order and settlement
 * status, payable amount, profit, quantities, warehouse and the two staff names. getView creates
 * the view and a holder for its twelve text views only when no recycled view is given, and stores
 * the holder as the tag. It then overwrites every field from the order at that position. Text
 * fields are a label plus the raw value, while number fields go through buildCheckTotalNum with a
 * formatted value.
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
import com.belvelor.zksrmystore.comm.bean.ObjWholesaleSrl;

public class WholesaleOrderAdapter extends BaseListAdapter<ObjWholesaleSrl> {

    public WholesaleOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WholesaleOrderHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wholesale, null);
            holder = new WholesaleOrderHolder();

            TextView vipName = (TextView) convertView.findViewById(R.id.tv_vip_name);
            holder.orderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.storeName = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.orderPay = (TextView) convertView.findViewById(R.id.tv_order_pay);
            holder.orderMode = (TextView) convertView.findViewById(R.id.tv_order_mode);
            holder.orderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.shouldPay = (TextView) convertView.findViewById(R.id.tv_should_pay);
            holder.profit = (TextView) convertView.findViewById(R.id.tv_profit);
            holder.productCount = (TextView) convertView.findViewById(R.id.tv_product_count);
            holder.givenCount = (TextView) convertView.findViewById(R.id.tv_given_count);
            holder.shipDepot = (TextView) convertView.findViewById(R.id.tv_ship_depot);
            holder.salesman = (TextView) convertView.findViewById(R.id.tv_sale_man);
            holder.deliveryMan = (TextView) convertView.findViewById(R.id.tv_delivery_man);

            convertView.setTag(holder);
        } else {
            holder = (WholesaleOrderHolder) convertView.getTag();
        }

        ObjWholesaleSrl bean = getItem(position);

        holder.orderTime.setText("时间：" + bean.order_time);
        // The view named storeName shows purchase_name under the shop-name label, while store_name
        // is shown further down as the supplying warehouse.
        holder.storeName.setText("店名：" + bean.purchase_name);
        // orderPay shows the serial, and orderMode and orderStatus show the order and settlement
        // status text as held in the bean.
        holder.orderPay.setText("流水单号：" + bean.srl);
        holder.orderMode.setText("订单状态：" + bean.status_str);
        holder.orderStatus.setText("结算状态：" + bean.settle_status_str);
        // Only a payable amount that parses above zero is formatted; zero or a negative value
        // falls back to a fixed zero literal. For example, "12.5" goes through
        // formatCurrencyString, while "0" or "-3" shows the literal.
        holder.shouldPay.setText(StringUtils.buildCheckTotalNum(mContext, "应付：", (StringUtils.parseDouble(bean.payable_money) > 0) ? StringUtils.formatCurrencyString(bean.payable_money) : "\uffe50.00"));
        holder.profit.setText(StringUtils.buildCheckTotalNum(mContext, "利润：", StringUtils.formatCurrencyString(bean.profit_money)));
        holder.productCount.setText(StringUtils.buildCheckTotalNum(mContext, "数量：", StringUtils.identity(bean.wholesale_num)));
        holder.givenCount.setText(StringUtils.buildCheckTotalNum(mContext, "赠品：", StringUtils.identity(bean.giveaway_num)));
        holder.shipDepot.setText("供货仓库：" + bean.store_name);
        holder.salesman.setText("业务员：" + bean.salesman_name);
        holder.deliveryMan.setText("送货员：" + bean.driver_name);

        return convertView;
    }

    /**
     * 订单项视图
     */
    public class WholesaleOrderHolder {

        /**
         * Unlike the other holders in this package this one is public, though its fields stay
         * package-private. One instance is kept as each row's tag.
         */
        TextView orderTime; // 订单时间

        TextView storeName; // 店名

        TextView orderPay; // 流水单号

        TextView orderMode; // 订单状态

        TextView orderStatus; // 结算状态

        TextView shouldPay; // 应付

        TextView profit; // 利润

        TextView productCount; // 商品数量

        TextView givenCount; // 赠品数量

        TextView shipDepot; // 供货仓库

        TextView salesman; // 业务员

        TextView deliveryMan; // 送货员
    }
}
