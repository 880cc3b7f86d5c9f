/*
 * Binds member product-consumption rows to list items. Each row shows member, phone, product,
 * barcode, purchase date and quantity, consumption speed, consumption days and the date the goods
 * run out. getView inflates the item layout only when no recycled view is passed, and it keeps the
 * text views in a holder on the view's tag.
 */
package com.belvelor.zksrmystore.function.business.vipManage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_VipGoodsDigestive;

/**
 * @Description : 商品消化列表适配器
 */
public class VipGoodsDigestiveAdapter extends BaseListAdapter<NObj_VipGoodsDigestive> {
    public VipGoodsDigestiveAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsDigestiveHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_vip_digestive, null);
            holder = new GoodsDigestiveHolder();
            holder.vipNameView = (TextView) convertView.findViewById(R.id.tv_vip_name);
            holder.telView = (TextView) convertView.findViewById(R.id.tv_vip_tel);
            holder.goodsNameView = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.goodsCodeView = (TextView) convertView.findViewById(R.id.tv_goods_code);
            holder.buyDateView = (TextView) convertView.findViewById(R.id.tv_goods_buy_date);
            holder.buyNumView = (TextView) convertView.findViewById(R.id.tv_goods_buy_num);
            holder.digestiveSpeedView = (TextView) convertView.findViewById(R.id.tv_goods_digestive_speed);
            holder.digestiveDaysView = (TextView) convertView.findViewById(R.id.tv_goods_digestive_days);
            holder.usedDateView = (TextView) convertView.findViewById(R.id.tv_goods_used_date);
            convertView.setTag(holder);
        } else {
            holder = (GoodsDigestiveHolder) convertView.getTag();
        }

        NObj_VipGoodsDigestive item = getItem(position);
        // Every field is shown as a fixed label plus the raw value, so a null field prints as
        // null.
        holder.vipNameView.setText("会员：" + item.vip_name);
        holder.telView.setText("手机：" + item.contact_phone);
        holder.goodsNameView.setText("名称：" + item.product_name);
        holder.goodsCodeView.setText("条码：" + item.product_code);
        holder.buyDateView.setText("购买日期：" + item.sale_date);
        holder.buyNumView.setText("数量：" + item.sale_num);
        // consumption_day is labelled as days per unit, and consumption_days below is a plain
        // count of days.
        holder.digestiveSpeedView.setText("消化速度：" + item.consumption_day + "(天/件)");
        holder.digestiveDaysView.setText("消化天数：" + item.consumption_days);
        // expired_date is presented as the date the goods are used up.
        holder.usedDateView.setText("用完日期：" + item.expired_date);

        return convertView;
    }

    /**
     * Holds the nine text views of one row.
     */
    private class GoodsDigestiveHolder {
        TextView vipNameView;
        TextView telView;
        TextView goodsNameView;
        TextView goodsCodeView;
        TextView buyDateView;
        TextView buyNumView;
        TextView digestiveSpeedView;
        TextView digestiveDaysView;
        TextView usedDateView;
    }
}
