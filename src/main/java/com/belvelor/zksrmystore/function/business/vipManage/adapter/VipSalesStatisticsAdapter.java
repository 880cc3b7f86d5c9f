/*
 * Binds member sales-ranking rows to the list shown by VipSalesStatisticsAct. Each row shows
 * member, product name, product code, quantity sold and sales amount. The text views are found
 * once per inflated view and kept in a holder on its tag.
 */
package com.belvelor.zksrmystore.function.business.vipManage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_VipSalesStatistics;

/**
 * @Description : 会员商品销售统计适配器
 */
public class VipSalesStatisticsAdapter extends BaseListAdapter<NObj_VipSalesStatistics> {

    public VipSalesStatisticsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SalesStatisticsHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vip_statistics, null);
            holder = new SalesStatisticsHolder();
            holder.vipNameView = (TextView) convertView.findViewById(R.id.tv_vip_name);
            holder.productNameView = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.productNoView = (TextView) convertView.findViewById(R.id.tv_product_no);
            holder.saleNumView = (TextView) convertView.findViewById(R.id.tv_sale_num);
            holder.saleMoneyView = (TextView) convertView.findViewById(R.id.tv_sale_money);

            convertView.setTag(holder);
        } else {
            holder = (SalesStatisticsHolder) convertView.getTag();
        }


        // Values go to setText as the getters return them, with no label or formatting added.
        holder.vipNameView.setText(getItem(position).getVip_name());
        holder.productNoView.setText(getItem(position).getProduct_code());
        holder.productNameView.setText(getItem(position).getProduct_name());
        holder.saleNumView.setText(getItem(position).getSale_sum());
        holder.saleMoneyView.setText(getItem(position).getSale_money());


        return convertView;
    }

    /**
     * Package-private inner class holding the five text views of one row.
     */
    class SalesStatisticsHolder {
        TextView vipNameView;
        TextView productNameView;
        TextView productNoView;
        TextView saleNumView;
        TextView saleMoneyView;
    }
}
