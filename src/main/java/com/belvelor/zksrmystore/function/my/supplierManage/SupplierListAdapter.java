/*
 * Binds supplier records to list rows and passes taps on them to a listener supplied by the
 * hosting screen. getView reuses recycled rows through a view holder kept in the row tag, and
 * fills the text fields from the item at that position. It then attaches three handlers: the call
 * and message icons pass the supplier's Tel value, and a tap on the row passes the whole supplier.
 */
package com.belvelor.zksrmystore.function.my.supplierManage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;

public class SupplierListAdapter extends BaseListAdapter<NObj_Supplier> {
    /**
     * Receives row actions. It may be null, and every click handler checks it first, so taps then
     * do nothing.
     */
    private OnSupplierActionListener listener;

    /**
     * callPhone and sendMessage receive the raw Tel field, which may be null or empty.
     */
    public interface OnSupplierActionListener {
        void callPhone(String phone);

        void sendMessage(String phone);

        void selectSupplier(NObj_Supplier supplier);
    }

    private class SupplierListViewHolder {
        RelativeLayout itemLayout;
        TextView companyText;
        TextView nameText;
        ImageView messageButton;
        ImageView callButton;
        TextView friendText;
        TextView phoneText;
        TextView addressText;
    }

    public SupplierListAdapter(Context context, OnSupplierActionListener onSupplierActionListener) {
        super(context);
        this.listener = onSupplierActionListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SupplierListViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // views are looked up once. Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new SupplierListViewHolder();
            convertView = this.mInflater.inflate(R.layout.adapter_supplier_list, null);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_layout);
            holder.companyText = (TextView) convertView.findViewById(R.id.tv_supplier_ltd);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_supplier_name);
            holder.friendText = (TextView) convertView.findViewById(R.id.tv_isfriend);
            holder.phoneText = (TextView) convertView.findViewById(R.id.tv_supplier_phone);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_supplier_addr);
            holder.callButton = (ImageView) convertView.findViewById(R.id.iv_call);
            holder.messageButton = (ImageView) convertView.findViewById(R.id.iv_msg);
            // The else branch reads this tag back, so a row reused without it would fail the cast.
            convertView.setTag(holder);
        } else {
            holder = (SupplierListViewHolder) convertView.getTag();
        }

        // Each text is a label prefix followed by the field, or by nothing when the field is null
        // or empty, so a row never shows "null".
        NObj_Supplier supplier = getItem(position);
        holder.companyText.setText("名称：" + (TextUtils.isEmpty(supplier.SupName) ?
                "" : supplier.SupName));
        holder.nameText.setText("联系人：" + (TextUtils.isEmpty(supplier.Contact) ?
                "" : supplier.Contact));
        // The empty string is set on purpose, because a recycled row may still show the friend
        // label of the supplier it held before.
        holder.friendText.setText(supplier.isOnline == 1 ? "已是好友" : "");
        holder.phoneText.setText("联系电话：" + (TextUtils.isEmpty(supplier.Tel) ?
                "" : supplier.Tel));
        holder.addressText.setText("地址：" + (!TextUtils.isEmpty(supplier.Address) ?
                supplier.Address : ""));

        // Handlers are replaced on every bind so that a recycled row acts on the supplier it now
        // shows, which each anonymous class captures.
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.callPhone(supplier.Tel);
                }
            }
        });

        holder.messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.sendMessage(supplier.Tel);
                }
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectSupplier(supplier);
                }
            }
        });

        return convertView;
    }
}
