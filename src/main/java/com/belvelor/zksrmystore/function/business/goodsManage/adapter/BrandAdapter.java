/*
 * Shows product brands as a single-choice list; tapping a row's checkbox or its layout selects
 * that brand. selectedPosition is the only selection state. Each tap or setSelectedPosition call
 * redraws the list, so getView checks exactly the row at that position and unchecks every other
 * row, and getSelectedItem reads the brand at it.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.ObjBProductBrand;

public class BrandAdapter extends BaseListAdapter<ObjBProductBrand> {


    /**
     * -1 means no brand is selected yet.
     */
    private int selectedPosition = -1;

    /**
     * Callers need a selection first; before one is made, the index passed to getItem is the
     * initial -1.
     */
    public ObjBProductBrand getSelectedItem() {
        return getItem(selectedPosition);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public BrandAdapter(Context context) {
        super(context);
    }

    public class ViewHolder {
        CheckBox checkBox;
        TextView brandNameView;
        TextView brandDescView;
        LinearLayout layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_brand_layout, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_brand);
            holder.brandNameView = (TextView) convertView.findViewById(R.id.tv_brand_name);
            holder.brandDescView = (TextView) convertView.findViewById(R.id.tv_brand_desc);
            holder.layout= (LinearLayout) convertView.findViewById(R.id.ll_brand);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.brandNameView.setText(getItem(position).brand_name);
        holder.brandDescView.setText(getItem(position).brand_desc);

        // The checkbox and the whole row both select the position. The redraw then resets each
        // row's check state from selectedPosition, so tapping an already-checked box leaves it
        // checked instead of toggling it off.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });



        // Recycled rows carry the previous row's check state, so it is set on every bind, not only
        // at inflation.
        if (selectedPosition == position) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }


        return convertView;
    }


}
