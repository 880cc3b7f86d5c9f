/*
 * Turns an order's goods lines into list rows that show name, unit price, quantity and subtotal,
 * and reuses row views through a holder stored in each view's tag.
 */
package com.belvelor.zksrmystore.function.business.orderOnline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_OnlineOrderDetail;

/**
 * 订单的商品列表适配器
 */
public class OrderOnlineDetailAdapter extends BaseListAdapter<NObj_OnlineOrderDetail> {

    public OrderOnlineDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder;
        // A row is inflated only when no recycled view is offered; the holder caches the four
        // TextViews so scrolling skips findViewById.
        if (convertView == null) {
            holder = new DetailViewHolder();
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied against the ListView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_online_detail_list, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.ioodl_goods_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.ioodl_goods_unit_price);
            holder.numText = (TextView) convertView.findViewById(R.id.ioodl_goods_num);
            holder.subtotalText = (TextView) convertView.findViewById(R.id.ioodl_total_money);
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }

        NObj_OnlineOrderDetail detail = getItem(position);

        holder.nameText.setText("名称：" + detail.product_name);
        // Price, quantity and subtotal go through StringUtils.buildCheckTotalNum with a label
        // prefix, while the name is plain string concatenation.
        holder.priceText.setText(StringUtils.buildCheckTotalNum(mContext, "售价：", detail.sale_price));
        holder.numText.setText(StringUtils.buildCheckTotalNum(mContext, "数量：", detail.sale_num));
        holder.subtotalText.setText(StringUtils.buildCheckTotalNum(mContext, "小计：", detail.real_money));

        return convertView;
    }

    //商品明细
    private class DetailViewHolder {
        TextView nameText;//名称
        TextView priceText;//售价
        TextView numText;//数量
        TextView subtotalText;//小计
    }

}
