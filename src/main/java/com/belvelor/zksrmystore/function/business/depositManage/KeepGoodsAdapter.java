/*
 * Binds each NObj_BProductStay record to one inflated item_keep_goods row, reusing views through a
 * holder stored in the view's tag. Text fields that are null or empty show only their label, and
 * the two quantity fields show "0" when their parsed value is zero or below. The list itself is
 * filled by setData and addData calls from KeepGoodsAct.
 */
package com.belvelor.zksrmystore.function.business.depositManage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_BProductStay;

// 寄存商品列表的适配器
public class KeepGoodsAdapter extends BaseListAdapter<NObj_BProductStay>{

    public KeepGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeepGoodsViewHolder viewHolder = null;
        // The eight findViewById lookups run only when a row is first inflated. Recycled rows
        // recover the same holder from the tag, so the tag must always be set on a new row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_keep_goods, null);
            viewHolder = new KeepGoodsViewHolder();

            viewHolder.vipPhoneView = (TextView)convertView.findViewById(R.id.vip_phone);
            viewHolder.vipNameView = (TextView)convertView.findViewById(R.id.tv_vip_name);
            viewHolder.productNameView = (TextView)convertView.findViewById(R.id.tv_product_name);
            viewHolder.storeNameView = (TextView)convertView.findViewById(R.id.tv_store_name);
            viewHolder.currentStockView = (TextView)convertView.findViewById(R.id.tv_current_stock);
            viewHolder.getAllStockView = (TextView)convertView.findViewById(R.id.tv_get_all_stock);
            viewHolder.getDateView = (TextView)convertView.findViewById(R.id.tv_get_date);
            viewHolder.remarkView = (TextView)convertView.findViewById(R.id.tv_remark);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (KeepGoodsViewHolder)convertView.getTag();
        }

        NObj_BProductStay obj_bProductStay = getItem(position);

        // Each text field falls back to an empty string after its label when the value is null or
        // empty.
        viewHolder.vipPhoneView.setText(TextUtils.isEmpty(obj_bProductStay.vip_phone) ? "" : obj_bProductStay.vip_phone);
        viewHolder.vipNameView.setText("会员："+(TextUtils.isEmpty(obj_bProductStay.vip_name) ? "" : obj_bProductStay.vip_name));
        viewHolder.productNameView.setText("品名："+(TextUtils.isEmpty(obj_bProductStay.product_name) ? "" : obj_bProductStay.product_name));
        viewHolder.storeNameView.setText("门店："+(TextUtils.isEmpty(obj_bProductStay.store_name) ? "" : obj_bProductStay.store_name));
        // Quantities are compared as parsed doubles but the original string is displayed. For
        // example, "-2" shows "0" and "5.5" shows "5.5".
        viewHolder.currentStockView.setText("剩余存货量："+(StringUtils.parseDouble(obj_bProductStay.surplus_num)<=0 ? "0" : obj_bProductStay.surplus_num));
        viewHolder.getAllStockView.setText("已取数量："+(StringUtils.parseDouble(obj_bProductStay.take_num)<=0 ? "0" : obj_bProductStay.take_num));
        viewHolder.getDateView.setText("寄存时间："+(TextUtils.isEmpty(obj_bProductStay.order_time) ? "" : obj_bProductStay.order_time));
        // remark is trimmed before the empty check, so a remark of spaces shows as blank; a null
        // remark also shows as blank.
        viewHolder.remarkView.setText("备注："+(obj_bProductStay.remark == null || TextUtils.isEmpty(obj_bProductStay.remark.trim()) ? "" : obj_bProductStay.remark.trim()));

        return convertView;
    }


    /**
     * Holds the eight TextViews of one row so that getView can rebind a recycled row without
     * searching the layout again.
     */
    static class KeepGoodsViewHolder {
        TextView vipPhoneView;
        TextView vipNameView;
        TextView productNameView;
        TextView storeNameView;
        TextView currentStockView;
        TextView getAllStockView;
        TextView getDateView;
        TextView remarkView;
    }
}
