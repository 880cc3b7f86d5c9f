/*
 * List adapter that renders one row per transfer document, showing its stores, number, date,
 * kinds, quantity, status, operator and a correction marker. Row views are recycled through a
 * ViewHolder kept in the view's tag, so every field is rewritten on each bind.
 */
package com.belvelor.zksrmystore.function.my.productTransfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.product.ObjBProductStoreTransferSrl;

/**
 * Title：商品调货<BR>
 */
public class TransferBatchAdapter extends BaseListAdapter<ObjBProductStoreTransferSrl> {

    public TransferBatchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new view is inflated only when none is offered for reuse. Its looked-up children go
        // into the holder so later binds skip findViewById.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_product_adjust, null);
            viewHolder.tvStoreNameFrom = (TextView) convertView.findViewById(R.id.tv_store_name_from);
            viewHolder.tvStoreNameTo = (TextView) convertView.findViewById(R.id.tv_store_name_to);
            viewHolder.tvSrl = (TextView) convertView.findViewById(R.id.tv_srl);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvKinds = (TextView) convertView.findViewById(R.id.tv_kinds);
            viewHolder.tvQty = (TextView) convertView.findViewById(R.id.tv_qty);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvIsCorrection = (TextView) convertView.findViewById(R.id.tv_is_correction);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ObjBProductStoreTransferSrl data = getItem(position);
        // String concatenation prints a null field as the text null rather than failing.
        viewHolder.tvStoreNameFrom.setText("供货: " + data.from_store_name);
        viewHolder.tvStoreNameTo.setText("收货: " + data.to_store_name);
        viewHolder.tvSrl.setText("单号: " + data.srl);
        viewHolder.tvTime.setText("时间: " + data.transfer_date);
        viewHolder.tvKinds.setText("种类: " + data.transfer_class);
        viewHolder.tvQty.setText("数量: " + data.transfer_num);
        // Status text comes from the document's getStatusStr rather than a raw field.
        viewHolder.tvStatus.setText("状态: " + data.getStatusStr());
        viewHolder.tvName.setText("调货人: " + data.transfer_name);
        // The marker is hidden first and shown only for srl_type 1, because a recycled view may
        // still show the marker from a correction row it held before.
        viewHolder.tvIsCorrection.setVisibility(View.GONE);
        if (data.srl_type == 1) {// 纠错
            viewHolder.tvIsCorrection.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the nine TextViews of one row.
     */
    private class ViewHolder {
        TextView tvStoreNameFrom;
        TextView tvStoreNameTo;
        TextView tvSrl;
        TextView tvTime;
        TextView tvKinds;
        TextView tvQty;
        TextView tvStatus;
        TextView tvName;
        TextView tvIsCorrection;
    }

}
