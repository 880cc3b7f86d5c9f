/*
 * Lists a product's stock level and sale price for each store, one row per NObj_ProductStoreStock.
 * The store name is shown as it is, while stock and price are labelled through
 * StringUtils.buildCheckTotalNum. Views are cached in a ViewHolder stored in the row's tag, so
 * recycled rows skip findViewById.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStoreStock;

public class StoreStockAdapter extends BaseListAdapter<NObj_ProductStoreStock> {

    public StoreStockAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_product_stock_num, null);
            holder.storeName = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.stockNum = (TextView) convertView.findViewById(R.id.tv_stock_num);
            holder.salePrice = (TextView) convertView
                    .findViewById(R.id.tv_sale_price);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem is called once per field, and all three calls read the same item for this
        // position; stock and price are passed raw with no number formatting.
        holder.storeName.setText(getItem(position).store_name);
        holder.stockNum.setText(StringUtils.buildCheckTotalNum(mContext, "库存：",
                getItem(position).stock_qty));
        holder.salePrice.setText(StringUtils.buildCheckTotalNum(mContext, "售价：",
                getItem(position).sale_price));

        return convertView;
    }

    private class ViewHolder {
        TextView storeName;
        TextView stockNum;
        TextView salePrice;
    }
}
