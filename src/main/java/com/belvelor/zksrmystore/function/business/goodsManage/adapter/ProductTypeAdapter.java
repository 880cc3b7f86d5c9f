/*
 * Shows each ProductTypeBean as a single text row holding its type name, reusing rows through a
 * ViewHolder kept in the view tag.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.ProductTypeBean;

public class ProductTypeAdapter extends BaseListAdapter<ProductTypeBean> {
    public ProductTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_string, null);
            holder.text = (TextView) convertView.findViewById(R.id.tv_str);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The text is set on every bind, so a recycled row never keeps the previous item's name.
        holder.text.setText(getItem(position).getType_name());

        return convertView;
    }

    private class ViewHolder {
        TextView text;
    }
}
