/*
 * Binds each restock or slow-sales warning to an item_warning row in a list. getView reuses a
 * recycled row when one is passed in, reading its cached TextViews from the view tag, and
 * otherwise inflates a new row and caches them. It then writes the labelled name, barcode, stock,
 * sales count, sale rate, days to sell out and, only when positive, the total cost. WarningAct
 * uses two separate instances, one per warning tab.
 */
package com.belvelor.zksrmystore.function.business.stockWarning;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_StockOrSaleWarning;

public class StockWarningAdapter extends BaseListAdapter<NObj_StockOrSaleWarning> {

    public StockWarningAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no row can be recycled, so the layout is inflated and its seven
        // TextViews are looked up once and kept in the tag; later calls for a recycled row skip
        // findViewById.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_warning, null);

            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.asosw_tv_product_name);
            holder.codeText = (TextView) convertView.findViewById(R.id.asosw_tv_product_code);
            holder.stockQtyText = (TextView) convertView.findViewById(R.id.asosw_tv_stock_qty);
            holder.saleNumText = (TextView) convertView.findViewById(R.id.asosw_tv_sale_num);
            holder.saleRateText = (TextView) convertView.findViewById(R.id.asosw_tv_sale_rate);
            holder.saleDaysText = (TextView) convertView.findViewById(R.id.asosw_tv_sale_days);
            holder.totalCostText = (TextView) convertView.findViewById(R.id.tv_total_cost);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        final NObj_StockOrSaleWarning warning = getItem(position);

        holder.nameText.setText("商品名：" + warning.product_name);
        // A null or empty barcode prints the label with nothing after it.
        holder.codeText.setText("条码：" + (TextUtils.isEmpty(warning.product_code) ? "" : warning.product_code));
        holder.stockQtyText.setText(StringUtils.buildCheckTotalNum(mContext, "剩余库存：", warning.stock_qty));
        holder.saleNumText.setText(StringUtils.buildCheckTotalNum(mContext, "销售数量：", warning.sale_num));
        // sale_rate is joined with an empty string to turn it into the text argument the helper
        // takes.
        holder.saleRateText.setText(StringUtils.buildCheckTotalNumEnd(mContext, "销售速度：", warning.sale_rate + "", " 件/天"));
        holder.saleDaysText.setText(StringUtils.buildCheckTotalNumEnd(mContext, "预计售完：", warning.sale_days, " 天"));

        // Visibility is set in both branches because a recycled row keeps the state of the item it
        // showed before. Example: stock_money "12.5" shows the formatted cost line, while "0" or
        // "-3" hides it.
        if (Double.parseDouble(warning.stock_money) > 0) {
            holder.totalCostText.setVisibility(View.VISIBLE);
            holder.totalCostText.setText("总成本：" + StringUtils.formatCurrencyString(warning.stock_money));
        } else {
            holder.totalCostText.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {

        TextView nameText;
        TextView codeText;
        TextView stockQtyText;
        TextView saleNumText;
        TextView saleRateText;
        TextView saleDaysText;
        TextView totalCostText;
    }
}
