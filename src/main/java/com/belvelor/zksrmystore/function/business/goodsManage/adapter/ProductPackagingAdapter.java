/*
 * Lists the packaging variants of a product, one row per ObjBProductPackaging, showing code, name,
 * cost, sale and member prices, unit, spec and single-item count with Chinese labels. Rows are
 * recycled through a ViewHolder kept in the row's tag. Each row's delete icon reports its list
 * position to the DeleteListener given at construction, which decides what to remove.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.ObjBProductPackaging;

public class ProductPackagingAdapter extends BaseListAdapter<ObjBProductPackaging> {

    private DeleteListener listener;

    public ProductPackagingAdapter(Context context, DeleteListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row looks up its views once and stores them in the tag, and a recycled row reads
        // them back, so the inflated layout and the tag always go together.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_product_multipkg, null);
            holder = new ViewHolder();

            holder.code = (TextView) convertView.findViewById(R.id.tv_code);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.buyingPrice = (TextView) convertView.findViewById(R.id.tv_buying_price);
            holder.salePrice = (TextView) convertView.findViewById(R.id.tv_sale_price);
            holder.vipPrice = (TextView) convertView.findViewById(R.id.tv_vip_price);
            holder.unit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.specifications = (TextView) convertView.findViewById(R.id.tv_specifications);
            holder.singleNum = (TextView) convertView.findViewById(R.id.tv_single_num);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        ObjBProductPackaging productPackaging = getItem(position);

        // Fields are joined by plain string concatenation, so a null field shows as the text
        // "null" after its label.
        holder.code.setText("条码: " + productPackaging.product_code);
        holder.name.setText("品名: " + productPackaging.product_name);
        holder.buyingPrice.setText("成本: " + productPackaging.buying_price);
        holder.salePrice.setText("售价: " + productPackaging.sale_price);
        holder.vipPrice.setText("会员价: " + productPackaging.vip_price);
        holder.unit.setText("单位: " + productPackaging.sale_unit);
        holder.specifications.setText("规格: " + productPackaging.product_spec);
        holder.singleNum.setText("单品数量: " + productPackaging.atom_product_num);

        // The click listener is set again on every bind, not only on inflation, because a recycled
        // row may now show another position and the captured position must match it.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete(position);
            }
        });

        return convertView;
    }

    private class ViewHolder{
        TextView code;
        TextView name;
        TextView buyingPrice;
        TextView salePrice;
        TextView vipPrice;
        TextView unit;
        TextView specifications;
        TextView singleNum;
        ImageView deleteButton;
    }

    /**
     * Implemented by the owner of the data; onDelete gets the adapter position, for example 2 for
     * the third row.
     */
    public interface DeleteListener {
        void onDelete(int position);
    }
}
