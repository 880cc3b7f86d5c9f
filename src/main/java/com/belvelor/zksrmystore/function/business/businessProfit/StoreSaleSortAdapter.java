/*
 * Fills one list row per store with its name, received amount, profit and order count, using the
 * same holder-in-tag reuse as the other adapters in this package. The row's views are looked up
 * only when the row is first inflated. Each getView call then rewrites all four shown fields, so a
 * reused row shows the current item.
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
import com.belvelor.zksrmystore.comm.bean.NObj_StoreSaleSortSrl;

public class StoreSaleSortAdapter extends BaseListAdapter<NObj_StoreSaleSortSrl> {

    public StoreSaleSortAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreSaleSortHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store_sale_sort, null);
            holder = new StoreSaleSortHolder();

            holder.storeName = (TextView) convertView.findViewById(R.id.tv_store_name);
            TextView saleSort = (TextView) convertView.findViewById(R.id.tv_sale_sort);
            holder.saleMoney = (TextView) convertView.findViewById(R.id.tv_sale_money);
            holder.profit = (TextView) convertView.findViewById(R.id.tv_profit);
            holder.orderNum = (TextView) convertView.findViewById(R.id.tv_order_num);

            convertView.setTag(holder);
        } else {
            holder = (StoreSaleSortHolder) convertView.getTag();
        }

        NObj_StoreSaleSortSrl bean = getItem(position);

        // These values are set without a label prefix. The two amounts go through
        // formatCurrencyString and the count through StringUtils.identity.
        holder.storeName.setText(bean.store_name);
        holder.saleMoney.setText(StringUtils.formatCurrencyString(bean.real_money));
        holder.profit.setText(StringUtils.formatCurrencyString(bean.profit_money));
        holder.orderNum.setText(StringUtils.identity(bean.order_num));

        return convertView;
    }

    /**
     * One holder per inflated row, kept as that row's tag and fetched back with getTag when the
     * row is recycled.
     */
    private class StoreSaleSortHolder {
        TextView storeName; // 门店名字
        TextView saleMoney; // 营业额
        TextView profit; // 利润
        TextView orderNum; // 订单数量

    }

}
