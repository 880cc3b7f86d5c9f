/*
 * Binds per-store stock totals to item_warning_total rows: the store name, total stock quantity,
 * total purchase value and total sale value. Rows are recycled through a TotalViewHolder kept in
 * the view tag, so the four TextViews are looked up only when a row is first inflated. WarningAct
 * routes its refreshes to this adapter's data when its list type is 2.
 */
package com.belvelor.zksrmystore.function.business.stockWarning;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_StoreStock;

/**
 * 门店库存数量
 */

public class StoreStockAdapter extends BaseListAdapter<NObj_StoreStock> {

    public StoreStockAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TotalViewHolder holder = null;
        // Without a recycled row, the layout is inflated and a new holder is stored as its tag;
        // otherwise the holder cached by an earlier call is reused.
        if (convertView == null) {

            holder = new TotalViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_warning_total, null);

            holder.nameText = (TextView) convertView.findViewById(R.id.awt_tv_store_name);
            holder.stockQtyText = (TextView) convertView.findViewById(R.id.awt_tv_stock_qty);
            holder.stockMoneyText = (TextView) convertView.findViewById(R.id.awt_tv_stock_money);
            holder.saleMoneyText = (TextView) convertView.findViewById(R.id.awt_tv_sale_money);

            convertView.setTag(holder);

        } else {

            holder = (TotalViewHolder) convertView.getTag();
        }

        NObj_StoreStock stock = getItem(position);

        holder.nameText.setText("门店：" + stock.store_name);
        holder.stockQtyText.setText(StringUtils.buildCheckTotalNum(mContext, "库存总量：", StringUtils.toPlainString(stock.stock_qty)));
        // Both money lines pass an empty suffix, so no unit text follows the formatted amount.
        holder.stockMoneyText.setText(StringUtils.buildCheckTotalNumEnd(mContext, "总进货价：", StringUtils.formatCurrency(stock.stock_money), ""));
        holder.saleMoneyText.setText(StringUtils.buildCheckTotalNumEnd(mContext, "总销售价：", StringUtils.formatCurrency(stock.sale_money), ""));


        return convertView;
    }


    /**
     * Static, so a holder keeps no reference to the adapter that created it.
     */
    static class TotalViewHolder {

        TextView nameText;
        TextView stockQtyText;
        TextView stockMoneyText;
        TextView saleMoneyText;
    }
}
