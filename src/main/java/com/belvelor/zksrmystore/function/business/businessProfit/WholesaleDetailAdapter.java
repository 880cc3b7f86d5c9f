/*
 * Shows the product lines of a wholesale order, one per row, reusing the row layout of the
 * sale-profit detail list. Each new row view has its eight text views looked up once and cached in
 * a holder set as its tag. Each getView call then writes the code, name, profit, wholesale price,
 * quantity, giveaway count, payable subtotal and stock cost from the item at that position.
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
import com.belvelor.zksrmystore.comm.bean.ObjWholesaleSrlDetail;

/**
 * 批发订单详情适配器
 */
public class WholesaleDetailAdapter extends BaseListAdapter<ObjWholesaleSrlDetail> {


    public WholesaleDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WholesaleDetailHolder holder;

        if (convertView == null) {
            // Uses the same row layout as ProfitDetailAdapter. The view with id tv_discount is
            // reused here for the cost figure.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_profit_detail, null);
            holder = new WholesaleDetailHolder();

            holder.productCode = (TextView) convertView.findViewById(R.id.tv_pro_code);
            holder.productName = (TextView) convertView.findViewById(R.id.tv_pro_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.qty = (TextView) convertView.findViewById(R.id.tv_qty);
            holder.totalPrice = (TextView) convertView.findViewById(R.id.tv_totalprice);
            holder.discount = (TextView) convertView.findViewById(R.id.tv_discount);
            holder.profit = (TextView) convertView.findViewById(R.id.tv_profit);
            holder.givenCount = (TextView) convertView.findViewById(R.id.tv_given_count);

            convertView.setTag(holder);
        } else {
            holder = (WholesaleDetailHolder) convertView.getTag();
        }

        ObjWholesaleSrlDetail bean = getItem(position);

        // Code and name are joined to their labels by plain concatenation, so a null value prints
        // as "null".
        holder.productCode.setText("条码：" + bean.product_code);
        holder.productName.setText("品名：" + bean.product_name);
        holder.profit.setText(StringUtils.buildCheckTotalNum(mContext, "利润：", StringUtils.formatCurrencyString(bean.profit_money)));
        holder.price.setText(StringUtils.buildCheckTotalNum(mContext, "单价：", StringUtils.formatCurrencyString(bean.wholesale_price)));
        holder.qty.setText(StringUtils.buildCheckTotalNum(mContext, "数量：", StringUtils.identity(bean.wholesale_num)));
        holder.givenCount.setText(StringUtils.buildCheckTotalNum(mContext, "赠品：", StringUtils.identity(bean.giveaway_num)));
        // The subtotal comes from payable_money, while the field below, labelled as cost, shows
        // stock_money formatted as currency rather than a rate.
        holder.totalPrice.setText(StringUtils.buildCheckTotalNum(mContext, "小计：", StringUtils.formatCurrencyString(bean.payable_money)));
        holder.discount.setText(StringUtils.buildCheckTotalNum(mContext, "成本：", StringUtils.formatCurrencyString(bean.stock_money)));

        return convertView;
    }

    /**
     * Field names follow the shared layout ids, so discount holds the view that shows cost.
     */
    private class WholesaleDetailHolder {
        TextView productCode; // 品码
        TextView productName; // 品名
        TextView price; // 销售价
        TextView qty; // 数量
        TextView totalPrice; // 合计金额
        TextView discount; // 成本
        TextView profit; // 利润
        TextView givenCount; // 赠品数量

    }
}
