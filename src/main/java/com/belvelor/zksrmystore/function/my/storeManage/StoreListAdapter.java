/*
 * Binds each store record from the base adapter's data into a row showing name, address, contact
 * person and phone, each behind a fixed label. Rows are recycled through a view holder kept in the
 * row's tag, so the four text views are looked up only when a new row is inflated.
 */
package com.belvelor.zksrmystore.function.my.storeManage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;

public class StoreListAdapter extends BaseListAdapter<NObj_Store>
{
    public StoreListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is stored as the tag; otherwise the existing holder is read back from the tag.
        if(convertView == null)
        {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.adapter_store_list,null);
            holder.storeNameView = (TextView)view.findViewById(R.id.tv_store_name);
            holder.contactAddrView = (TextView)view.findViewById(R.id.tv_contact_addr);
            holder.contactNameView = (TextView)view.findViewById(R.id.tv_contact_name);
            holder.contactPhoneView = (TextView)view.findViewById(R.id.tv_contact_phone);
            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        NObj_Store store = getItem(position);

        // An empty or null field becomes an empty string after the label, so a store with no name
        // shows just the label and not the text "null".
        holder.storeNameView.setText("店名："+(TextUtils.isEmpty(store.store_name)?"":store.store_name));
        holder.contactAddrView.setText("地址："+(TextUtils.isEmpty(store.contact_addr)?"":store.contact_addr));
        holder.contactNameView.setText("联系人："+(TextUtils.isEmpty(store.contact_name)?"":store.contact_name));
        holder.contactPhoneView.setText("联系电话："+(TextUtils.isEmpty(store.contact_phone)?"":store.contact_phone));

        return view;
    }

    private class ViewHolder
    {
        TextView storeNameView;
        TextView contactAddrView;
        TextView contactNameView;
        TextView contactPhoneView;
    }
}
