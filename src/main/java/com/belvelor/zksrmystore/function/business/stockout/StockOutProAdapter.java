/*
 * Shows the product lines of one stock-out record, with a delete button per row while editing is
 * on. addData merges a new batch into the rows, replacing any row whose pid and sup_id match a new
 * one, and setEditable toggles the delete buttons on all rows. A delete tap asks for confirmation,
 * then removes the row at the position it was bound with and reports that position to the
 * OnItemDeleteListener given to the constructor.
 */
package com.belvelor.zksrmystore.function.business.stockout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.util.widget.CommonDialog;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.StockOutProBean;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;

import java.util.ArrayList;

public class StockOutProAdapter extends BaseListAdapter<StockOutProBean> {

    private boolean editable;
    /**
     * May be null; confirmed deletes still remove the row.
     */
    OnItemDeleteListener listener;

    public StockOutProAdapter(Context context, OnItemDeleteListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Example: rows [A(pid 1, sup 5), B(pid 2, sup 5)] merged with [C(pid 1, sup 5)] become [B,
     * C]: matching rows are dropped and the whole batch is appended at the end. A null or empty
     * batch changes nothing and does not redraw.
     */
    @Override
    public void addData(ArrayList<StockOutProBean> newBeanList) {
        if (mBeanList == null) {
            mBeanList = new ArrayList<>();
        }

        if (newBeanList != null && newBeanList.size() > 0) {
            if (mBeanList.size() > 0) {
                // Looping over a copy lets the loop remove from the live list without a
                // ConcurrentModificationException.
                ArrayList<StockOutProBean> blist = new ArrayList<>();
                blist.addAll(getBeanList());
                //与原来的list对比 去重
                for (StockOutProBean bl : blist) {
                    for (StockOutProBean nwbl : newBeanList) {
                        // A row matches only when both pid and sup_id are equal; duplicates inside
                        // the new batch itself are all kept.
                        if (nwbl.pid == bl.pid && nwbl.sup_id == bl.sup_id) {
                            getBeanList().remove(bl);
                        }
                    }

                }
            }
            getBeanList().addAll(newBeanList);
            notifyDataSetChanged();
        }
    }

    /**
     * Redraws so every visible row shows or hides its delete button.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProViewHolder holder;
        if (convertView == null) {
            holder = new ProViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stockout_pro, null);
            holder.codeView = (TextView) convertView.findViewById(R.id.tv_product_code);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.stockNumView = (TextView) convertView.findViewById(R.id.tv_stock_num);
            holder.storageNumView = (TextView) convertView.findViewById(R.id.tv_storage_num);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_buy_price);
            holder.moneyView = (TextView) convertView.findViewById(R.id.tv_money);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);

            TextView tipView = (TextView) convertView.findViewById(R.id.tv_check_stock_list_status);

            convertView.setTag(holder);
        } else {
            holder = (ProViewHolder) convertView.getTag();
        }

        StockOutProBean bean = getItem(position);
        holder.codeView.setText("条码：" + bean.product_code);
        holder.nameView.setText("品名：" + bean.product_name);
        holder.stockNumView.setText(StringUtils.buildCheckTotalNum(mContext, "退货数量：", StringUtils.toPlainString(bean.qty)));
        holder.storageNumView.setText(StringUtils.buildCheckTotalNum(mContext, "库存：", bean.stock_qty));
        holder.priceView.setText(StringUtils.buildCheckTotalNum(mContext, "进价：", StringUtils.formatCurrencyString(bean.price)));
        holder.moneyView.setText(StringUtils.buildCheckTotalNum(mContext, "小计：", StringUtils.formatCurrencyString(bean.total_price)));
        if (editable) {
            holder.deleteView.setVisibility(View.VISIBLE);
            // A new listener is made on each bind with that bind's position, so a recycled row
            // deletes the record it currently shows.
            holder.deleteView.setOnClickListener(new DeleteClickListener(this, position));
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
        return convertView;

    }

    private class ProViewHolder {
        TextView codeView;
        TextView nameView;
        TextView stockNumView;
        TextView storageNumView;
        TextView priceView;
        TextView moneyView;
        ImageView deleteView;
    }

    /**
     * Static nested classes hold the adapter and the position as explicit fields.
     */
    private static class DeleteClickListener implements View.OnClickListener {
        final StockOutProAdapter adapter;
        final int position;

        DeleteClickListener(StockOutProAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Nothing is removed until the user confirms.
            new ConfirmDialog(adapter.mContext, "确定删除该商品吗？", new DeleteConfirmCallback(this)).show();
        }

        private static class DeleteConfirmCallback implements CommonDialog.DialogListener {

            final DeleteClickListener listener;

            DeleteConfirmCallback(DeleteClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onOkClick() {
                // The row is removed first, then the listener gets the same position, which now
                // points at the next row or past the end.
                listener.adapter.removeData(listener.position);
                if (listener.adapter.listener != null) {
                    listener.adapter.listener.onItemDelete(listener.position);
                }
            }

            @Override
            public void onCancelClick() {

            }
        }
    }

    /**
     * Called after the row is already gone from the adapter, with the position it had.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }
}
