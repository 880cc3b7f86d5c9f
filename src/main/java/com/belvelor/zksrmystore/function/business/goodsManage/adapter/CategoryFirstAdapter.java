/*
 * Renders the first level of a product category list. The row at selectedPosition gets a white
 * background, main-colored text and a visible indicator bar, while other rows get the plain
 * background and text color. Unlike BrandAdapter, setSelectedPosition does not refresh the list,
 * so the caller must call notifyDataSetChanged afterwards for the highlight to move.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCate;

public class CategoryFirstAdapter extends BaseListAdapter<NObj_ProductCate> {


    /**
     * -1 highlights no row.
     */
    private int selectedPosition = -1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public CategoryFirstAdapter(Context context) {
        super(context);
    }

    private class ViewHolder {
        LinearLayout layout;
        View indicatorView;
        TextView nameView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_category_first_item, null);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.gcfi_ll_layout);
            holder.nameView = (TextView) convertView.findViewById(R.id.gcfi_tv_name);
            holder.indicatorView = convertView.findViewById(R.id.v_indicator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //背景
        if (selectedPosition == position) {
            holder.layout.setBackgroundResource(R.color.white);
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.main_color));
            holder.indicatorView.setVisibility(View.VISIBLE);

        } else {
            holder.layout.setBackgroundResource(R.color.bg);
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.color_text));
            holder.indicatorView.setVisibility(View.INVISIBLE);
        }

        //名称
        holder.nameView.setText(getItem(position).cls_name);


        return convertView;
    }


}
