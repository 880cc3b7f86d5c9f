/*
 * Shows suppliers as rows with no click handling. Each row lists name, contact, phone and address
 * under fixed label prefixes. Suppliers whose isOnline flag is non-zero get an icon at the end of
 * the name. getView reuses recycled rows through a view holder kept in the row tag and rebinds
 * every field each time.
 */
package com.belvelor.zksrmystore.function.my.supplierManage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;

public class SupplierManageAdapter extends BaseListAdapter<NObj_Supplier> {

    private class SupplierManageViewHolder {
        TextView addressText;
        TextView contactText;
        TextView nameText;
        TextView phoneText;

        private SupplierManageViewHolder() {
        }
    }

    public SupplierManageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SupplierManageViewHolder holder;
        NObj_Supplier supplier = null;
        if (convertView == null) {
            holder = new SupplierManageViewHolder();
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.adapter_sup_management, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_sup_name);
            holder.phoneText = (TextView) convertView.findViewById(R.id.tv_sup_phone);
            holder.contactText = (TextView) convertView.findViewById(R.id.tv_sup_contact);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_sup_addr);
            convertView.setTag(holder);
        } else {
            holder = (SupplierManageViewHolder) convertView.getTag();
        }

        supplier = getItem(position);
        // Only null is replaced by the empty string, so an empty field shows just its label.
        holder.nameText.setText("供应商：" + (supplier.SupName == null ? "" : supplier.SupName));
        holder.contactText.setText("联系人：" + (supplier.Contact == null ? "" : supplier.Contact));
        holder.phoneText.setText("联系方式：" + (supplier.Tel == null ? "" : supplier.Tel));
        holder.addressText.setText("联系地址：" + (supplier.Address != null ? supplier.Address : ""));

        Drawable drawable = this.mContext.getResources().getDrawable(R.mipmap.icon_friend);
        // setCompoundDrawables draws a drawable within its own bounds, so they are set here to the
        // icon's minimum size. Without bounds the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        supplier = (NObj_Supplier) getItem(position);
        // Both branches set the drawables, so a recycled row that showed the icon for an earlier
        // supplier loses it when isOnline is 0. Any other value, such as 1, shows the icon.
        if (supplier.isOnline == 0) {
            holder.nameText.setCompoundDrawables(null, null, null, null);
        } else {
            holder.nameText.setCompoundDrawables(null, null, drawable, null);
        }

        return convertView;
    }
}
