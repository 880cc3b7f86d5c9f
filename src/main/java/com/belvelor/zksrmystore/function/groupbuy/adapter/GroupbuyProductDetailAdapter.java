/*
 * Shows the products of one group-buy order as read-only rows, each with an image, a model label,
 * the activity price, the quantity and a subtotal. The type and the two unit strings come in
 * through the constructor and apply to every row.
 */
package com.belvelor.zksrmystore.function.groupbuy.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.GroupbuyProductBean;
import com.facebook.drawee.view.SimpleDraweeView;

public class GroupbuyProductDetailAdapter extends BaseListAdapter<GroupbuyProductBean> {
    private String unit, specificationUnit;
    private int type;

    public GroupbuyProductDetailAdapter(Context c, int type, String unit, String specificationUnit) {
        super(c);
        this.type = type;
        this.unit = unit;
        this.specificationUnit = specificationUnit;
    }

    private class ViewHolder {
        SimpleDraweeView productImage;
        TextView modelText;
        TextView groupPriceText;
        TextView buyNumText;
        TextView totalMoneyText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_groupbuy_orderdetail_pro, null);
            holder.productImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_product_pic);
            holder.modelText = (TextView) convertView.findViewById(R.id.tv_model);
            holder.groupPriceText = (TextView) convertView.findViewById(R.id.tv_group_price);
            holder.buyNumText = (TextView) convertView.findViewById(R.id.tv_buy_num);
            holder.totalMoneyText = (TextView) convertView.findViewById(R.id.tv_total_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GroupbuyProductBean bean = getItem(position);
        // The image address is pic_domain and pic_url joined with no separator.
        holder.productImage.setImageURI(Uri.parse(bean.pic_domain + bean.pic_url));
        // Type 1 shows only the unit. Any other type shows specifications, unit and specification
        // unit; for example model "A", specifications "12", unit "kg" and specification unit "box"
        // give 型号:A (12kg/box).
        if (type == 1) {
            holder.modelText.setText("型号:" + bean.model + " (" + unit + ")");
        } else {
            holder.modelText.setText("型号:" + bean.model + " (" + bean.specifications + unit + "/" + specificationUnit + ")");
        }
        // buy_num is turned into a string here, since the builder takes text.
        holder.buyNumText.setText(StringUtils.buildCheckTotalNum(mContext, "数量: ", bean.buy_num + ""));
        holder.groupPriceText.setText(StringUtils.buildCheckTotalNum(mContext, "活动价: ", StringUtils.formatDecimal(bean.sale_price)));
        // total_amount is shown as received, while sale_price above goes through formatDecimal.
        holder.totalMoneyText.setText(StringUtils.buildCheckTotalNum(mContext, "小计: ", bean.total_amount));
        return convertView;
    }
}
