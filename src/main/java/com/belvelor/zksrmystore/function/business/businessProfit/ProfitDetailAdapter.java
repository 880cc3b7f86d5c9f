/*
 * Binds one sale line item to each list row, showing its name, code, unit price, quantity, amount
 * received, discount rate and profit. getView inflates the row layout only for a new view. It
 * caches the row's text views in a holder stored as the view's tag. On every call it rewrites all
 * seven fields from the item at that position, so a recycled row never keeps text from the row it
 * showed before. Money values go through formatCurrencyString and the rate through formatPercent,
 * and each labelled value is passed with its label to buildCheckTotalNum.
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
import com.belvelor.zksrmystore.comm.bean.Nobj_SaleSrlDetail;

/**
 * 营收利润详情适配器
 */
public class ProfitDetailAdapter extends BaseListAdapter<Nobj_SaleSrlDetail> {

    public ProfitDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProfitDetailHolder holder;

        // A null convertView means the list has no recycled row to offer, so the lookups by id run
        // only here; later calls reach the same views through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_profit_detail, null);
            holder = new ProfitDetailHolder();

            holder.productName = (TextView) convertView.findViewById(R.id.tv_pro_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.qty = (TextView) convertView.findViewById(R.id.tv_qty);
            holder.totalPrice = (TextView) convertView.findViewById(R.id.tv_totalprice);
            holder.discount = (TextView) convertView.findViewById(R.id.tv_discount);
            holder.profit = (TextView) convertView.findViewById(R.id.tv_profit);
            holder.productCode = (TextView) convertView.findViewById(R.id.tv_pro_code);

            convertView.setTag(holder);
        } else {
            holder = (ProfitDetailHolder) convertView.getTag();
        }

        Nobj_SaleSrlDetail bean = getItem(position);

        // Plain string concatenation, so a null product_name shows as the label followed by
        // "null".
        holder.productName.setText("品名：" + bean.product_name);
        holder.profit.setText(StringUtils.buildCheckTotalNum(mContext, "利润：", StringUtils.formatCurrencyString(bean.profit_money)));
        holder.price.setText(StringUtils.buildCheckTotalNum(mContext, "单价：", StringUtils.formatCurrencyString(bean.sale_price)));
        holder.qty.setText(StringUtils.buildCheckTotalNum(mContext, "数量：", StringUtils.identity(bean.sale_num)));
        holder.totalPrice.setText(StringUtils.buildCheckTotalNum(mContext, "实收：", StringUtils.formatCurrencyString(bean.real_money)));
        holder.discount.setText(StringUtils.buildCheckTotalNum(mContext, "折扣：", StringUtils.formatPercent(bean.discount_rate)));
        holder.productCode.setText("条码：" + bean.product_code);

        return convertView;
    }

    /**
     * Holds the looked-up views for one row. As a non-static inner class, each instance also keeps
     * a reference to the adapter.
     */
    private class ProfitDetailHolder {
        TextView productName; // 品名
        TextView price; // 销售价
        TextView qty; // 数量
        TextView totalPrice; // 合计金额
        TextView discount; // 单品折扣
        TextView profit; // 利润
        TextView productCode; // 条码

    }
}
