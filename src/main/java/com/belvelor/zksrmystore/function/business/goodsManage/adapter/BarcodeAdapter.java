/*
 * Backs an editable list of barcode strings. Each row shows one code with a minus button that
 * removes it but refuses to remove the last one, and getBarcodesString joins the remaining codes
 * into one string.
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
 * 编辑条码
 *
 */
public class BarcodeAdapter extends BaseListAdapter<String> {

    public BarcodeAdapter(Context context) {
        super(context);
    }

    //条码集合字符串
    public String getBarcodesString(){
        // Appends each code with a trailing comma, then cuts the last character; for example
        // ["A1", "B2"] builds "A1,B2," and returns "A1,B2". An empty list skips both the loop and
        // the cut and returns "".
        int codeNum = getBeanList().size();
        String bCodeStr = "";
        if (codeNum > 0) {
            for (String bCode : getBeanList()) {
                bCodeStr += bCode + ",";
            }
            bCodeStr = bCodeStr.substring(0, bCodeStr.length() - 1);
        }
        return bCodeStr;
    }

    private class ViewHolder {
        TextView codeView;
        ImageView minusButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_add_code, null);
            holder.codeView = (TextView) convertView.findViewById(R.id.agali_tv_code);
            holder.minusButton = (ImageView) convertView.findViewById(R.id.agali_iv_minus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.codeView.setText(getItem(position));

        // The listener is set again on every bind so a recycled row removes its current position,
        // not the one it was created for.
        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one barcode must remain, so with a single row the tap only shows a
                // toast.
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
