/*
 * Shows barcode strings one per row in the same layout as the editable barcode list. The row's
 * minus icon is hidden when the row is first inflated, so rows only display their codes.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;

/**
 * 条码列表
 *
 */
public class ReadOnlyBarcodeAdapter extends BaseListAdapter<String> {

    public ReadOnlyBarcodeAdapter(Context context) {
        super(context);
    }


    private class ViewHolder {
        TextView codeView;
        ImageView minusView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_add_code, null);
            holder.codeView = (TextView) convertView.findViewById(R.id.agali_tv_code);
            holder.minusView = (ImageView) convertView.findViewById(R.id.agali_iv_minus);
            //隐藏减号
            holder.minusView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.codeView.setText(getItem(position));

        holder.minusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCount() == 1) {
                    ToastUtils2.showShortToast(mContext, "至少保留一个条码");
                } else {
                    removeData(position);
                }
            }
        });

        return convertView;
    }


}
