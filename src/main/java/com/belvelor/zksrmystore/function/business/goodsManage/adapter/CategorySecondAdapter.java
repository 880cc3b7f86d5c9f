/*
 * Renders second-level categories as plain rows showing only each category's name. It keeps no
 * selection state and reuses each recycled row's views through its ViewHolder.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCate;

public class CategorySecondAdapter extends BaseListAdapter<NObj_ProductCate> {

    public CategorySecondAdapter(Context context) {
        super(context);
    }

    private class ViewHolder {
        TextView nameView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_category_second_item, null);
            // Looks up the same gcfi_tv_name id as the first-level row, but inside the
            // second-level layout.
            holder.nameView = (TextView) convertView.findViewById(R.id.gcfi_tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //名称
        holder.nameView.setText(getItem(position).cls_name);

        return convertView;
    }


}
