/*
 * Binds each Nobj_SaleSrl credit order to a list row showing member, time, order number and store,
 * plus money fields that depend on the order's status. Rows are recycled through a ViewHolder kept
 * in the view tag, so every field, including visibility, is set again on each bind.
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
import com.belvelor.zksrmystore.comm.bean.Nobj_SaleSrl;

/**
 * List adapter for credit orders; open orders show the amount due, settled ones payment and profit.
 */
public class CreditManageAdapter extends BaseListAdapter<Nobj_SaleSrl> {

    /**
     * Holds the eight text views of one row, found once when the row is inflated.
     */
    static class ViewHolder {
        TextView vipPhone;
        TextView vipName;
        TextView creditDate;
        TextView orderNo;
        TextView payText;
        TextView profitsText;
        TextView storeName;
        TextView paymentText;
    }

    public CreditManageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Inflates a row only when none is offered for reuse; otherwise the cached holder is taken
        // from the tag.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.credit_manage_list_item, null);
            holder = new ViewHolder();
            holder.vipPhone = view.findViewById(R.id.vip_phone);
            holder.vipName = view.findViewById(R.id.tv_vip_name);
            holder.creditDate = view.findViewById(R.id.tv_credit_date);
            holder.orderNo = view.findViewById(R.id.tv_credit_order_no);
            holder.payText = view.findViewById(R.id.tv_pay);
            holder.profitsText = view.findViewById(R.id.tv_profits);
            holder.storeName = view.findViewById(R.id.tv_store_name);
            holder.paymentText = view.findViewById(R.id.tv_payment);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        Nobj_SaleSrl data = getItem(position);

        // Null or empty strings show as blank after the label instead of the text null.
        holder.vipPhone.setText(TextUtils.isEmpty(data.vip_phone) ? "" : data.vip_phone);
        holder.vipName.setText("会员：" + (TextUtils.isEmpty(data.vip_name) ? "" : data.vip_name));
        holder.creditDate.setText("赊账时间：" + (TextUtils.isEmpty(data.order_time) ? "" : data.order_time));
        holder.orderNo.setText("流水单号：" + (TextUtils.isEmpty(data.srl) ? "" : data.srl));

        // Status 1 rows show only the amount due from payrel_money. Any other status shows payment
        // method, amount paid from real_money, and profit. Both branches set visibility on
        // paymentText and profitsText, because a recycled row may still carry the other branch's
        // state.
        if (data.status == 1) {
            holder.paymentText.setVisibility(View.GONE);
            // Amounts that parse to zero or below print as ￥0; otherwise the raw string follows
            // the sign. So a payrel_money of "-2" shows ￥0 and "35.5" shows ￥35.5.
            holder.payText.setText(Html.fromHtml(String.format(mContext.getString(R.string.check_total_num),
                    "应付：", StringUtils.parseDouble(data.payrel_money) <= 0.0 ? "￥" + 0 : "￥" + data.payrel_money)));
            holder.profitsText.setVisibility(View.GONE);
        } else {
            holder.paymentText.setVisibility(View.VISIBLE);
            holder.paymentText.setText("支付方式：" + (TextUtils.isEmpty(data.payment) ? "" : data.payment));
            holder.payText.setText(Html.fromHtml(String.format(mContext.getString(R.string.check_total_num),
                    "实付：", StringUtils.parseDouble(data.real_money) <= 0.0 ? "￥" + 0 : "￥" + data.real_money)));
            holder.profitsText.setVisibility(View.VISIBLE);
            // Profit follows the same zero-or-below rule, so a negative profit is shown as ￥0.
            holder.profitsText.setText(Html.fromHtml(String.format(mContext.getString(R.string.check_total_num),
                    "利润：", StringUtils.parseDouble(data.profit_money) <= 0.0 ? "￥" + 0 : "￥" + data.profit_money)));
        }

        // The store name is set outside the status branch, so every row shows it.
        holder.storeName.setText("门店：" + (TextUtils.isEmpty(data.store_name) ? "" : data.store_name));

        return view;
    }
}
