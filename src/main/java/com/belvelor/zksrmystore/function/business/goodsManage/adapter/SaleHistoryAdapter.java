/*
 * Lists the past sales of a product, one row per Nobj_SaleSrlDetail, with time, serial number,
 * unit price, quantity, discount and subtotal. Rows reuse their views through a ViewHolder stored
 * in the tag. Money values go through StringUtils currency formatting and the discount through its
 * percent formatter. Each of these labelled numbers is then built by
 * StringUtils.buildCheckTotalNum with the adapter's context.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.Nobj_SaleSrlDetail;

public class SaleHistoryAdapter extends BaseListAdapter<Nobj_SaleSrlDetail> {

    public SaleHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // On first use the row is inflated and its six text views are cached in the tag, so later
        // binds skip the lookups.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_product_sale_history, null);
            holder.orderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.orderSrl = (TextView) convertView.findViewById(R.id.tv_order_srl);
            holder.orderSalePrice = (TextView) convertView.findViewById(R.id.tv_order_sale_price);
            holder.saleNum = (TextView) convertView.findViewById(R.id.tv_sale_num);
            holder.discountRate = (TextView) convertView.findViewById(R.id.tv_order_discount_rate);
            holder.realMoney = (TextView) convertView.findViewById(R.id.tv_real_money);
            convertView.setTag(holder);

        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }

        Nobj_SaleSrlDetail saleSrlDetail = getItem(position);
        // Time and serial number are plain concatenations after a full-width colon label, while
        // the four values below pass through buildCheckTotalNum instead.
        holder.orderTime.setText("销售时间：" + saleSrlDetail.order_time);
        holder.orderSrl.setText("流水号：" + saleSrlDetail.srl);

        holder.orderSalePrice.setText(StringUtils.buildCheckTotalNum(mContext,
                "单价：", StringUtils.formatCurrencyString(saleSrlDetail.sale_price)));
        StringUtils.identity(saleSrlDetail.sale_num);
        // The quantity is passed as it is, with no currency or percent formatting, unlike the
        // other three values.
        holder.saleNum.setText(StringUtils.buildCheckTotalNum(mContext, "数量：",
                saleSrlDetail.sale_num));
        holder.discountRate.setText(StringUtils.buildCheckTotalNum(mContext, "折扣：",
                StringUtils.formatPercent(saleSrlDetail.discount_rate)));
        holder.realMoney.setText(StringUtils.buildCheckTotalNum(mContext, "小计：",
                StringUtils.formatCurrencyString(saleSrlDetail.real_money)));

        return convertView;
    }

    private class ViewHolder{
        TextView orderTime;
        TextView orderSrl;
        TextView orderSalePrice;
        TextView saleNum;
        TextView discountRate;
        TextView realMoney;
    }
}
