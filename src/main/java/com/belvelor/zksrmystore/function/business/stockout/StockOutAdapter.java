/*
 * Renders each stock-out record as a list row showing date, settlement state, number, store,
 * supplier, quantity and amount, plus a share button. The owning list screen pushes its current
 * tab value through setStatus, which redraws every row, and getView reads that value together with
 * each record's isOnline flag to decide whether the share button shows. Rows are recycled through
 * a ViewHolder kept in the view's tag, so each field one record may change is set again on every
 * bind.
 */
package com.belvelor.zksrmystore.function.business.stockout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.StockOutBean;
import com.belvelor.zksrmystore.comm.dialog.ShareDialog;
import com.belvelor.zksrmystore.net.volleyHelp.BaseUrl;

public class StockOutAdapter extends BaseListAdapter<StockOutBean> {

    /**
     * Tab value pushed in by the list screen; the share button shows only when this is 0 and the
     * record's isOnline is 0.
     */
    private int status;

    public StockOutAdapter(Context context) {
        super(context);
    }

    /**
     * All visible rows are redrawn at once because share visibility depends on this value.
     */
    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflation and the findViewById lookups run only for a brand-new row; recycled rows
            // reuse the holder from the tag.
            convertView = mInflater.inflate(R.layout.item_stockout_list, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_stock_time);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_stock_status);
            holder.srlView = (TextView) convertView.findViewById(R.id.tv_stock_srl);
            holder.storeView = (TextView) convertView.findViewById(R.id.tv_stock_store);
            holder.supplierView = (TextView) convertView.findViewById(R.id.tv_stock_supplier);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_stock_num);
            holder.moneyView = (TextView) convertView.findViewById(R.id.tv_stock_money);
            holder.shareView = (ImageView) convertView.findViewById(R.id.iv_share);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final StockOutBean bean = getItem(position);
        holder.dateView.setText("时间：" + bean.add_date);
        // Only account_type 0, 1 and 2 set the status line; any other value leaves whatever
        // visibility and text the recycled row had before.
        if (bean.account_type == 0) {
            holder.statusView.setVisibility(View.GONE);
        }
        if (bean.account_type == 1) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText("状态：未结算");
        }
        if (bean.account_type == 2) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText("状态：已结算");
        }
        holder.srlView.setText("单号：" + bean.srl);
        holder.storeView.setText("店名：" + bean.store_name);
        holder.supplierView.setText("供货商：" + (StringUtils.isEmpty(bean.sup_name) ? "未知" : bean.sup_name));
        // Loaded on every bind; setCompoundDrawables draws nothing unless bounds are set, hence
        // the explicit bounds taken from the drawable's minimum size.
        Drawable onlineDw = mContext.getResources().getDrawable(R.mipmap.icon_friend);
        onlineDw.setBounds(0, 0, onlineDw.getMinimumWidth(), onlineDw.getMinimumHeight());
        // Records with isOnline 0 clear any icon a recycled online row may still carry; online
        // records show the icon and never the share button, whatever the tab.
        if (bean.isOnline == 0) {
            holder.supplierView.setCompoundDrawables(null, null, null, null);
            if (status == 0) {//未提货
                holder.shareView.setVisibility(View.VISIBLE);
            } else {
                holder.shareView.setVisibility(View.GONE);
            }
        } else {//联网门店订单
            holder.supplierView.setCompoundDrawables(null, null, onlineDw, null);
            holder.shareView.setVisibility(View.GONE);
        }
        holder.numView.setText(StringUtils.buildCheckTotalNum(mContext, "数量：", StringUtils.toPlainString(bean.total)));
        holder.moneyView.setText(StringUtils.buildCheckTotalNum(mContext, "总金额：", StringUtils.formatCurrencyString(bean.amount)));
        // The listener is replaced on every bind so a recycled row shares the record it shows now,
        // not the one it was first created for.
        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share address is the stockOutShare base followed by srl_id, a slash and srl.
                new ShareDialog(mContext, BaseUrl.stockOutShare + bean.srl_id + "/" + bean.srl).show(v);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView dateView;
        TextView statusView;
        TextView srlView;
        TextView storeView;
        TextView supplierView;
        TextView numView;
        TextView moneyView;
        ImageView shareView;
    }
}
