/*
 * Binds stock-in order summaries into list rows: time, status text and colour, serial number,
 * store, supplier, quantity and total paid. Each view is inflated once and its child views are
 * cached in a holder stored as the view's tag, so recycled rows only rebind their text.
 */
package com.belvelor.zksrmystore.function.business.goodsWarehousing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;

public class StockInAdapter extends BaseListAdapter<NObj_ProductStockSrl> {

    public StockInAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockInHolder holder = null;
        if (convertView == null) {
            holder = new StockInHolder();
            convertView = mInflater.inflate(R.layout.item_stockin_list, null);
            holder.orderTime = (TextView) convertView.findViewById(R.id.tv_stockin_time);
            holder.status = (TextView) convertView.findViewById(R.id.tv_stockin_status);
            holder.serialNo = (TextView) convertView.findViewById(R.id.tv_stockin_srl);
            holder.storeName = (TextView) convertView.findViewById(R.id.tv_stockin_store);
            holder.supplierName = (TextView) convertView.findViewById(R.id.tv_stockin_supplier);
            holder.stockNum = (TextView) convertView.findViewById(R.id.tv_stockin_num);
            holder.totalMoney = (TextView) convertView.findViewById(R.id.tv_stockin_money);
            convertView.setTag(holder);
        } else {
            holder = (StockInHolder) convertView.getTag();
        }

        NObj_ProductStockSrl item = getItem(position);
        holder.orderTime.setText("时间：" + item.order_time);
        // The status text shown comes from statusStr, and status only picks its colour.
        holder.status.setText(item.statusStr);
        // 已审核，橙色字体；未审核，灰色字体
        if (item.status == 1) {
            // 未审核
            holder.status.setTextColor(mContext.getResources().getColor(R.color.text_color_grey));
        } else if (item.status == 2) {
            // 已审核
            holder.status.setTextColor(mContext.getResources().getColor(R.color.common_orange));
        }
        holder.serialNo.setText("单号：" + item.srl);
        holder.storeName.setText("店名：" + item.store_name);
        // Supplier, quantity and total are shown bare, without the label prefixes used on the
        // fields above.
        holder.supplierName.setText(item.sup_name);
        holder.stockNum.setText(item.stock_num);
        holder.totalMoney.setText(item.total_real_pay);
        return convertView;
    }

    /**
     * Child views cached per row view. Its fields are set once at inflation and their text is
     * rewritten on every bind.
     */
    private class StockInHolder {
        TextView orderTime;
        TextView status;
        TextView serialNo;
        TextView storeName;
        TextView supplierName;
        TextView stockNum;
        TextView totalMoney;
    }
}
