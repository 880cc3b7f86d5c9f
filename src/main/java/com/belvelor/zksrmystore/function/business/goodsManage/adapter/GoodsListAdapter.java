/*
 * Binds product rows for a goods list: image, code, name, cost and sale prices, stock, and one
 * extra line whose content depends on the viewType fixed at construction. Type 4 shows whether the
 * product is a points product (是 or 否). Every other type shows the 寄存 quantity from getStay_qty.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.facebook.drawee.view.SimpleDraweeView;

//产品列表adapter
public class GoodsListAdapter extends BaseListAdapter<NObj_ProductApp> {

    /**
     * Set once in the constructor; only the value 4 changes what the extra line shows.
     */
    private int viewType;

    public GoodsListAdapter(Context context, int type) {
        super(context);
        this.viewType = type;
    }

    private class ViewHolder {
        SimpleDraweeView imageView;
        TextView codeView;
        TextView nameView;
        TextView stockView;
        TextView discountView;
        TextView buyingPriceView;
        TextView salePriceView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_good_list, null);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_goods_img);
            holder.codeView = (TextView) convertView.findViewById(R.id.glli_tv_code);
            holder.nameView = (TextView) convertView.findViewById(R.id.glli_tv_name);
            holder.stockView = (TextView) convertView.findViewById(R.id.glli_tv_stock);
            holder.discountView = (TextView) convertView.findViewById(R.id.glli_tv_is_discount);
            holder.buyingPriceView = (TextView) convertView.findViewById(R.id.glli_tv_buying_price);
            holder.salePriceView = (TextView) convertView.findViewById(R.id.glli_tv_sale_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NObj_ProductApp productApp = getItem(position);

        //图片
        holder.imageView.setImageURI(Uri.parse(productApp.getDefault_pic_url()));


        //条码、名称
        holder.codeView.setText("条码：" + productApp.getProduct_code());
        holder.nameView.setText(productApp.getProduct_name());

        //成本、售价
        holder.buyingPriceView.setText("成本：" + StringUtils.formatCurrencyString(productApp.getBuying_price()));
        holder.salePriceView.setText("售价：" + StringUtils.formatCurrencyString(productApp.getSale_price()));

        //库存
        String stockQty = productApp.getStock_qty();
        StringUtils.identity(stockQty);
        holder.stockView.setText("库存：" + stockQty);

        // The same discountView carries either line, so both branches set its text; otherwise a
        // recycled row would show another product's value.
        if (viewType == 4) {
            // getIs_score of 1 shows 是; any other value shows 否.
            holder.discountView.setText(StringUtils.buildCheckTotalNum(mContext, "积分商品：", productApp.getIs_score() == 1 ? "是" : "否"));
        } else {
            //寄存库存
            String stayQty = productApp.getStay_qty();
            StringUtils.identity(stayQty);
            holder.discountView.setText("寄存：" + stayQty);
        }


        return convertView;
    }

}
