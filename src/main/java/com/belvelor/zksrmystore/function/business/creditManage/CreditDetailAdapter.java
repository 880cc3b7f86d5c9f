/*
 * Turns each Nobj_SaleSrlDetail into a list row showing name, unit price, quantity, discount,
 * subtotal and barcode. getView reuses recycled rows through a ViewHolder stored in the view's
 * tag, and rebinds every text field for the row at the given position.
 */
package com.belvelor.zksrmystore.function.business.creditManage;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.Nobj_SaleSrlDetail;

/**
 * List adapter for the product lines of a credit order.
 */
public class CreditDetailAdapter extends BaseListAdapter<Nobj_SaleSrlDetail> {

    /**
     * Caches the six text views of one row, so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView productName;
        TextView unitPrice;
        TextView num;
        TextView discount;
        TextView total;
        TextView productCode;
    }

    public CreditDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A null convertView means no row is offered for reuse, so one is inflated and its holder
        // is attached with setTag; otherwise the holder comes back from getTag.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.credit_detail_list_item, null);
            holder = new ViewHolder();
            holder.productName = view.findViewById(R.id.tv_product_name);
            holder.unitPrice = view.findViewById(R.id.tv_unit_price);
            holder.num = view.findViewById(R.id.tv_num);
            holder.discount = view.findViewById(R.id.tv_discount);
            holder.total = view.findViewById(R.id.tv_total);
            holder.productCode = view.findViewById(R.id.tv_product_code);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        Nobj_SaleSrlDetail data = getItem(position);

        // Null or empty strings show as the bare label, not as the text null that string
        // concatenation would produce.
        holder.productName.setText("品名：" + (TextUtils.isEmpty(data.product_name) ? "" : data.product_name));
        // The check_total_num resource is formatted with a label and a value. A value that parses
        // below zero is replaced by 0; otherwise the raw string is shown as received, so a
        // sale_price of "-3" shows 0 and "12.50" shows 12.50. Quantity, discount and subtotal
        // below follow the same rule.
        holder.unitPrice.setText(Html.fromHtml(String.format(mContext.getString(R.string.check_total_num),
                "单价：", StringUtils.parseDouble(data.sale_price) < 0.0 ? 0 : data.sale_price)));
        holder.num.setText(Html.fromHtml(String.format(mContext.getString(R.string.check_total_num),
                "数量：", StringUtils.parseDouble(data.sale_num) < 0.0 ? 0 : data.sale_num)));
        holder.discount.setText(Html.fromHtml(String.format(mContext.getString(R.string.check_total_num),
                "折扣：", StringUtils.parseDouble(data.discount_rate) < 0.0 ? 0 : data.discount_rate)));
        holder.total.setText(Html.fromHtml(String.format(mContext.getString(R.string.check_total_num),
                "小计：", StringUtils.parseDouble(data.real_money) < 0.0 ? 0 : data.real_money)));
        holder.productCode.setText("条码：" + (TextUtils.isEmpty(data.product_code) ? "" : data.product_code));

        return view;
    }
}
