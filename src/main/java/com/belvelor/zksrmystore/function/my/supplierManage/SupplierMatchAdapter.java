/*
 * Lists suppliers for a single choice, marking one row with a selected radio icon and every other
 * row with an unselected one. The chosen index is held in the adapter and compared with each row's
 * position as that row binds, so a change appears only when rows are bound again. The text fields
 * use a label plus the value, and a null or empty value shows just the label.
 */
package com.belvelor.zksrmystore.function.my.supplierManage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;

public class SupplierMatchAdapter extends BaseListAdapter<NObj_Supplier> {
    /**
     * Index of the chosen row in the adapter's data. -1 matches no position, so every row starts
     * unselected.
     */
    private int selectedPosition = -1;

    private class SupplierMatchViewHolder {
        TextView addressText;
        TextView companyText;
        TextView nameText;
        TextView phoneText;
        ImageView selectedIcon;
    }

    public SupplierMatchAdapter(Context context) {
        super(context);
    }

    /**
     * Stores the index without refreshing the list. Any int is accepted, and an index outside the
     * data range marks no row.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SupplierMatchViewHolder holder;
        if (convertView == null) {
            holder = new SupplierMatchViewHolder();
            convertView = this.mInflater.inflate(R.layout.item_supplier_match_list, null);
            holder.companyText = (TextView) convertView.findViewById(R.id.tv_supplier_ltd);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_supplier_name);
            holder.phoneText = (TextView) convertView.findViewById(R.id.tv_supplier_phone);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_supplier_addr);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.tv_is_selected);
            convertView.setTag(holder);
        } else {
            holder = (SupplierMatchViewHolder) convertView.getTag();
        }

        NObj_Supplier supplier = getItem(position);
        holder.companyText.setText("供货商：" + (TextUtils.isEmpty(supplier.SupName) ?
                "" : supplier.SupName));
        holder.nameText.setText("联系人：" + (TextUtils.isEmpty(supplier.Contact) ?
                "" : supplier.Contact));
        holder.phoneText.setText("联系电话：" + (TextUtils.isEmpty(supplier.Tel) ?
                "" : supplier.Tel));
        holder.addressText.setText("地址：" + (!TextUtils.isEmpty(supplier.Address) ?
                supplier.Address : ""));

        // Each branch sets an image, so a recycled row never keeps the radio state of the supplier
        // it showed before. For example, with selectedPosition 2, only the third row gets the
        // selected icon.
        if (position == this.selectedPosition) {
            holder.selectedIcon.setImageResource(R.mipmap.ico_radio_selected);
        } else {
            holder.selectedIcon.setImageResource(R.mipmap.ico_radio_normal);
        }

        return convertView;
    }
}
