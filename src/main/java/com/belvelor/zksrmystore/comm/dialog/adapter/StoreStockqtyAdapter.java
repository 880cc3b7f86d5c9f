/*
 * Lists one product's stock per store with an editable quantity field, and writes every edit
 * straight back into that row's item, so the adapter's items always hold the latest typed
 * quantities.
 */
package com.belvelor.zksrmystore.comm.dialog.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStoreStock;

public class StoreStockqtyAdapter extends BaseListAdapter<NObj_ProductStoreStock> {

    public StoreStockqtyAdapter(Context context) {
        super(context);
    }

    /**
     * These fields are shared by all rows and overwritten on every getView call, so after a layout
     * pass they point at whichever row was built last.
     */
    private TextView tv_shopname;
    private EditText et_stockqty;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so each row gets its
        // own field and its own watcher bound to its own item.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store_stockqty, null);

        tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
        et_stockqty = (EditText) convertView.findViewById(R.id.et_stockqty);

        final NObj_ProductStoreStock productStoreStock = getItem(position);

        tv_shopname.setText(productStoreStock.store_name);
        // The quantity is set before the watcher is attached, so filling the field does not itself
        // trigger a write back.
        et_stockqty.setText(productStoreStock.stock_qty);
        //数量修改
        et_stockqty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text stores "0", a lone "." stores "0", and anything else is stored as
                // typed, so "3." is kept as "3." and "12" as "12".
                if (StringUtils.isEmpty(s.toString()))
                    productStoreStock.stock_qty = "0";
                else {
                    if (s.toString().contains(".")) {
                        if (s.toString().length() == 1)//只输入. 则抛弃
                            productStoreStock.stock_qty = "0";
                        else
                            productStoreStock.stock_qty = s.toString();
                    } else
                        productStoreStock.stock_qty = s.toString();
                }

            }
        });

        return convertView;
    }



}
