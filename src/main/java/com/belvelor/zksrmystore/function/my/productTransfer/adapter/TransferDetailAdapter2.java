/*
 * Binds each transfer line item to a row showing barcode, name and quantity. The received-quantity
 * and check-status labels are shown according to a display mode fixed at construction. Rows are
 * recycled through a holder kept in the view tag, so every bind first hides the optional labels
 * and then re-shows only what the mode and the item call for. An IMEI tag appears when the item
 * carries serial numbers, and tapping it opens a screen listing them.
 */
package com.belvelor.zksrmystore.function.my.productTransfer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.product.ObjBProductStoreTransfer;
import com.belvelor.zksrmystore.function.business.goodsManage.ImeiShowActivity;

import java.io.Serializable;
import java.util.List;

public class TransferDetailAdapter2 extends BaseListAdapter<ObjBProductStoreTransfer> {
    /**
     * Display mode: 0 shows the received quantity only for checked items, 1 always shows it from
     * real_qty, and any other value leaves it hidden.
     */
    int mode = 0;


    public TransferDetailAdapter2(Context context,int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_product_transfer_detail, null);
            holder.barcodeView = (TextView) convertView.findViewById(R.id.tv_barcode);
            holder.checkStatusView = (TextView) convertView.findViewById(R.id.tv_check_status);
            holder.productNameView = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.qtyView = (TextView) convertView.findViewById(R.id.tv_qty);
            holder.qtyRealView = (TextView) convertView.findViewById(R.id.tv_qty_real);
            holder.imeiTagView = (TextView) convertView.findViewById(R.id.tv_imei_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ObjBProductStoreTransfer item = getItem(position);

        // Reset before the mode branch because a recycled row may still show labels from an item
        // bound earlier; with a mode other than 0 or 1 both stay hidden.
        holder.checkStatusView.setVisibility(View.GONE);
        holder.qtyRealView.setVisibility(View.GONE);

        if(mode == 0) {
            if(item.local_is_check){
                holder.checkStatusView.setVisibility(View.VISIBLE);
                holder.qtyRealView.setVisibility(View.VISIBLE);

            }else{
                holder.checkStatusView.setVisibility(View.GONE);
                holder.qtyRealView.setVisibility(View.GONE);

            }
            // Mode 0 reads stock_qty_real, while mode 1 uses real_qty; the text is set whether or
            // not the label is visible.
            holder.qtyRealView.setText("实收: "+item.stock_qty_real);

        }else if(mode == 1)
        {
            holder.checkStatusView.setVisibility(View.GONE);
            holder.qtyRealView.setVisibility(View.VISIBLE);
            holder.qtyRealView.setText("实收: "+item.real_qty);
        }

        holder.barcodeView.setText("条码: "+item.product_code);
        holder.productNameView.setText("名称: "+item.product_name);
        holder.qtyView.setText("数量: "+item.stock_qty);
        List<String> productSnsList = item.productSnsList;
        // A null serial list and an empty one both hide the tag.
        if (productSnsList != null && productSnsList.size() > 0) {
            holder.imeiTagView.setVisibility(View.VISIBLE);
        } else {
            holder.imeiTagView.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled tag always opens the item now at this
        // position, which is read again through getItem at click time.
        holder.imeiTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImeiShowActivity.class);
                // The cast throws ClassCastException at click time if the list's runtime class is
                // not Serializable.
                intent.putExtra("extra_product_imei", (Serializable) getItem(position).productSnsList);
                intent.putExtra("extra_product_name", getItem(position).product_name);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }


    private class ViewHolder {
        TextView barcodeView;
        TextView checkStatusView;
        TextView productNameView;
        TextView qtyView;
        TextView qtyRealView;
        TextView imeiTagView;
    }
}
