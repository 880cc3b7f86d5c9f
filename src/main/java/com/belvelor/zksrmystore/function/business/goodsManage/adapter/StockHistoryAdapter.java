/*
 * Lists stock receipts of a product, one row per NObj_ProductStockDetail, showing receipt time,
 * supplier, store, purchase price, quantity and subtotal. Quantity and subtotal are computed here
 * from the string fields via StringUtils.parseDouble. The labelled values are built by
 * StringUtils.buildCheckTotalNum, and rows are recycled with a ViewHolder kept in the tag.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockDetail;

public class StockHistoryAdapter extends BaseListAdapter<NObj_ProductStockDetail> {
    public StockHistoryAdapter(Context context) {
        super(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_product_stock_history, null);
            holder.stockTime = (TextView) convertView.findViewById(R.id.tv_stock_time);
            holder.supplier = (TextView) convertView.findViewById(R.id.tv_supplier);
            holder.stockPrice= (TextView) convertView.findViewById(R.id.tv_stock_price);
            holder.stockNum = (TextView) convertView.findViewById(R.id.tv_stock_num);
            holder.realMoney = (TextView) convertView.findViewById(R.id.tv_real_money);
            holder.storeName = (TextView) convertView.findViewById(R.id.tv_store_name);
            convertView.setTag(holder);

        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }

        NObj_ProductStockDetail stockDetail = getItem(position);
        holder.stockTime.setText("进货时间：" + stockDetail.add_date);
        holder.supplier.setText("供货商：" + stockDetail.sup_name);
        // An empty or null store name shows only the label instead of the text "null".
        holder.storeName.setText("门店：" + (TextUtils.isEmpty(stockDetail.store_name) ? "" : stockDetail.store_name));

        holder.stockPrice.setText(StringUtils.buildCheckTotalNum(mContext, "进价：",
                StringUtils.formatCurrencyString(stockDetail.stock_price)));
        // The shown quantity counts purchased and free units together: stock_num "10" plus
        // giveaway_num "2" gives 12.0, which String.valueOf renders as "12.0".
        double nums = StringUtils.parseDouble(stockDetail.stock_num) +
                StringUtils.parseDouble(stockDetail.giveaway_num);
        holder.stockNum.setText(StringUtils.buildCheckTotalNum(mContext, "数量：",
                String.valueOf(nums)));

        // The subtotal charges only purchased units: price "3.5" times stock_num "10" gives 35.0,
        // even when 2 free units raise the shown quantity to 12.
        double realMoney = StringUtils.parseDouble(stockDetail.stock_price) *
                StringUtils.parseDouble(stockDetail.stock_num);
        holder.realMoney.setText(StringUtils.buildCheckTotalNum(mContext, "小计：",
                StringUtils.formatCurrency(realMoney)));

        return convertView;
    }

    private class ViewHolder{
        TextView stockTime;
        TextView supplier;
        TextView stockPrice;
        TextView stockNum;
        TextView realMoney;
        TextView storeName;
    }
}
