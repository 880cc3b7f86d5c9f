/*
 * Fills list rows with wholesale products: picture, name, barcode, spec, unit price, quantity and
 * a computed total. Child views are cached in a holder on the first inflation and rebound on every
 * getView call.
 */
package com.belvelor.zksrmystore.function.business.stock.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.Obj_WholeSaleProduct;
import com.facebook.drawee.view.SimpleDraweeView;

public class WholesaleProductAdapter2 extends BaseListAdapter<Obj_WholeSaleProduct> {

    public WholesaleProductAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WholesaleProductViewHolder wholesaleProductViewHolder;
        if (convertView == null) {
            wholesaleProductViewHolder = new WholesaleProductViewHolder();
            // Inflating against the parent without attaching it gives the row layout parameters
            // from the list.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_layout, parent, false);

            // 商品条码
            wholesaleProductViewHolder.codeView = (TextView) convertView.findViewById(R.id.tv_product_code);

            // 商品图片
            wholesaleProductViewHolder.picView = (SimpleDraweeView) convertView.findViewById(R.id.iv_product_pic);

            // 商品名称
            wholesaleProductViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_product_name);

            // 规格型号
            wholesaleProductViewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_product_type);

            // 商品价格(单价)
            wholesaleProductViewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_product_price);

            // 订货数量
            wholesaleProductViewHolder.countView = (TextView) convertView.findViewById(R.id.tv_product_count);

            // 总价格
            wholesaleProductViewHolder.totalView = (TextView) convertView.findViewById(R.id.tv_total_price);

            convertView.setTag(wholesaleProductViewHolder);
        } else {
            wholesaleProductViewHolder = (WholesaleProductViewHolder) convertView.getTag();
        }

        Obj_WholeSaleProduct product = getItem(position);
        // 图片
        if (!TextUtils.isEmpty(getItem(position).getPicUrl())) {
            wholesaleProductViewHolder.picView.setImageURI(Uri.parse(product.getPicUrl()));
        } else {
            wholesaleProductViewHolder.picView.setImageURI(Uri.parse(""));
        }
        // 名称
        wholesaleProductViewHolder.nameView.setText(product.getProductName());
        // 商品条码
        wholesaleProductViewHolder.codeView.setText(product.getProductCode());
        // 规格型号
        wholesaleProductViewHolder.typeView.setText("规格:" + product.getSpecifications());
        // 商品价格(单价)
        wholesaleProductViewHolder.priceView.setText("单价:" + product.getWholesalePrice());
        // 订货数量
        wholesaleProductViewHolder.countView.setText("数量:" + product.getProCount());
        // 总价格
        wholesaleProductViewHolder.totalView.setText(StringUtils.buildCheckTotalNum(mContext, "总价", ":" +product.getProCount() * StringUtils.parseDouble(product.getWholesalePrice())));

        return convertView;
    }

    /**
     * Holds the row views found on the first inflation so later binds skip findViewById.
     */
    public class WholesaleProductViewHolder {

        SimpleDraweeView picView;
        TextView nameView;
        TextView typeView;
        TextView priceView;
        TextView countView;
        TextView codeView; // 商品条码
        TextView totalView;

    }
}
