/*
 * Binds one row per serial-numbered product unit. Each row shows the serial, current store,
 * purchase store, purchase price, supplier and purchase date, plus the sale price, actual amount,
 * employee, sale date and a status label. Only state 1 shows the sale block and colors the status
 * red; every other state hides the sale block and colors the status little_blue.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductImei;

/**
 * 串号列表
 *
 */
public class ImeiAdapter extends BaseListAdapter<NObj_ProductImei> {

    public ImeiAdapter(Context context) {
        super(context);
    }


    public class ViewHolder {
        TextView serialNumberView;
        TextView storeNameView;
        TextView purchasePriceView;
        TextView supplierNameView;
        TextView purchaseTimeView;
        TextView salePriceView;
        TextView realPriceView;
        TextView employerNameView;
        TextView saleTimeView;
        TextView saleStatusView;
        TextView purchaseStoreView;

        LinearLayout saleLayout;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_imei_layout, null, false);
            holder.serialNumberView = (TextView) convertView.findViewById(R.id.tv_imei_code);
            holder.storeNameView = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.purchaseStoreView = (TextView) convertView.findViewById(R.id.tv_stock_store);
            holder.purchasePriceView = (TextView) convertView.findViewById(R.id.tv_stock_price);
            holder.supplierNameView = (TextView) convertView.findViewById(R.id.tv_supplier_name);
            holder.purchaseTimeView = (TextView) convertView.findViewById(R.id.tv_stock_time);
            holder.salePriceView = (TextView) convertView.findViewById(R.id.tv_sale_price);
            holder.realPriceView = (TextView) convertView.findViewById(R.id.tv_real_price);
            holder.employerNameView = (TextView) convertView.findViewById(R.id.tv_employer_name);
            holder.saleTimeView = (TextView) convertView.findViewById(R.id.tv_sale_time);
            holder.saleStatusView = (TextView) convertView.findViewById(R.id.tv_sale_status);

            holder.saleLayout = (LinearLayout) convertView.findViewById(R.id.ll_sale_layout);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Each field reads getItem(position) separately, and all of them refer to the same unit.
        holder.serialNumberView.setText(getItem(position).serial_number);
        holder.storeNameView.setText(getItem(position).sname);
        holder.purchaseStoreView.setText(getItem(position).purchase_sname);
        // The three money fields go through StringUtils.formatCurrencyString, while names and
        // dates are shown as received.
        holder.purchasePriceView.setText(StringUtils.formatCurrencyString(getItem(position).purchase_price));
        holder.supplierNameView.setText(getItem(position).sup_name);
        holder.purchaseTimeView.setText(getItem(position).purchase_date);
        holder.salePriceView.setText(StringUtils.formatCurrencyString(getItem(position).sale_price));
        holder.realPriceView.setText(StringUtils.formatCurrencyString(getItem(position).real_money));
        holder.employerNameView.setText(getItem(position).ename);
        holder.saleTimeView.setText(getItem(position).sale_date);

        // Visibility and color are set in both branches because a recycled row may come from a
        // unit in the other state; the status text comes from state_str either way.
        if (getItem(position).state==1) {
            holder.saleLayout.setVisibility(View.VISIBLE);
            holder.saleStatusView.setText(getItem(position).state_str);
            holder.saleStatusView.setTextColor(mContext.getResources().getColor(R.color.color_text_red));
        } else {
            holder.saleLayout.setVisibility(View.GONE);
            holder.saleStatusView.setText(getItem(position).state_str);
            holder.saleStatusView.setTextColor(mContext.getResources().getColor(R.color.little_blue));
        }
        return convertView;
    }


}
