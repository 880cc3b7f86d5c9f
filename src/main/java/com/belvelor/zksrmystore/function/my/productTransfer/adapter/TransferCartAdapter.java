/*
 * Adapter for the transfer cart, with one editable row per product showing code, name, source
 * stock and quantity. A single click listener, routed by view id, handles the add, minus, delete
 * and text taps using the row object stored in each view's tag. Products that carry serial numbers
 * never have their quantity edited here; instead ImeiManagerActivity is started for a result with
 * request code 277. Other products have their stock_qty string changed in place and the list
 * redrawn. Delete goes through ProductTransferSession and asks the cart activity to refresh.
 */
package com.belvelor.zksrmystore.function.my.productTransfer.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.product.ObjBProductStoreTransfer;
import com.belvelor.zksrmystore.comm.dialog.ProductBatchAdjustDialog;
import com.belvelor.zksrmystore.function.imei.ImeiManagerActivity;
import com.belvelor.zksrmystore.function.my.productTransfer.ProductTransferCartAct;
import com.belvelor.zksrmystore.function.my.productTransfer.ProductTransferSession;

import java.math.BigDecimal;

/**
 * Title：商品调货<BR>
 */
public class TransferCartAdapter extends BaseListAdapter<ObjBProductStoreTransfer> {
    /**
     * Kept separately from the base context so the delete branch can call refreshCart.
     */
    ProductTransferCartAct activity = null;

    public TransferCartAdapter(ProductTransferCartAct act) {
        super(act);
        activity = act;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Inflation happens only for fresh views; recycled ones reuse the holder in their tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_adjust, null);
            viewHolder.tvProductCode = (TextView) convertView.findViewById(R.id.tv_product_code);
            viewHolder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
            viewHolder.tvSaleNum = (TextView) convertView.findViewById(R.id.tv_sale_num);
            viewHolder.tvProductStock = (TextView) convertView.findViewById(R.id.tv_product_stock);
            viewHolder.ivAdd = (ImageView) convertView.findViewById(R.id.tv_add);
            viewHolder.ivDel = (ImageView) convertView.findViewById(R.id.tv_del);
            viewHolder.ivMinus = (ImageView) convertView.findViewById(R.id.tv_minus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ObjBProductStoreTransfer data = getItem(position);
        // Code and name are underlined and tappable, and tapping either one opens quantity
        // editing.
        viewHolder.tvProductCode.setText(Html.fromHtml("<u>" + "条码：" + data.product_code + "</u>"));
        viewHolder.tvProductName.setText(Html.fromHtml("<u>" + "品名：" + data.product_name + "</u>"));
        viewHolder.tvProductStock.setText("库存：" + data.before_stock_qty_from);
        // Every clickable child carries the row's object as its tag, and rebinding replaces that
        // tag, so a recycled view acts on the item it currently shows.
        viewHolder.tvProductCode.setTag(data);
        viewHolder.tvProductCode.setOnClickListener(buttonClickListener);
        viewHolder.tvProductName.setTag(data);
        viewHolder.tvProductName.setOnClickListener(buttonClickListener);
        // Shows stock_qty exactly as stored. The minus branch writes it with three decimals, while
        // the add branch keeps the scale of the parsed value.
        viewHolder.tvSaleNum.setText(data.stock_qty + "");// 数量
        viewHolder.ivAdd.setTag(data);
        viewHolder.ivAdd.setOnClickListener(buttonClickListener);
        viewHolder.ivDel.setTag(data);
        viewHolder.ivDel.setOnClickListener(buttonClickListener);
        viewHolder.ivMinus.setTag(data);
        viewHolder.ivMinus.setOnClickListener(buttonClickListener);
        return convertView;
    }

    /**
     * Created once and shared by every row; the tag, not the position, identifies the product.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.tv_add) {// 加
                ObjBProductStoreTransfer data = (ObjBProductStoreTransfer) v.getTag();

                // 商品单品管理，点击事件
                if (null != data.productSnsList && data.productSnsList.size() > 0) {
                    Intent intent = new Intent();
                    NObj_ProductApp nobjBatches = new NObj_ProductApp();
                    // 商品id
                    nobjBatches.setId(data.pid);
                    nobjBatches.setProduct_code(data.product_code);
                    nobjBatches.setProduct_name(data.product_name);
                    // The serial screen receives the supplying store's stock as stay_qty.
                    nobjBatches.setStay_qty(data.before_stock_qty_from);
                    intent.setClass(mContext, ImeiManagerActivity.class);
                    // The result goes to the cart activity that starts the screen, under request
                    // code 277, not to this adapter.
                    intent.putExtra("extra_imei_handler", nobjBatches);// 传递商品信息
                    ((ProductTransferCartAct) mContext).startActivityForResult(intent, 277);
                } else {
                    try {
                        // BigDecimal keeps the sum exact: 2.5 becomes 3.5 and 2.500 becomes 3.500.
                        // A value that fails to parse is left unchanged, but the list is still
                        // redrawn.
                        BigDecimal newQty = new BigDecimal(data.stock_qty).add(new BigDecimal(1));
                        data.stock_qty = newQty.toString();
                    } catch (Exception ex) {
                    }
                    notifyDataSetChanged();
                }
            } else if (vId == R.id.tv_del) {// 删
                ObjBProductStoreTransfer data = (ObjBProductStoreTransfer) v.getTag();
                // Removal matches on pid rather than object identity.
                ProductTransferSession.getInstance().removeProduct(data);
                activity.refreshCart();
            } else if (vId == R.id.tv_minus) {// 减
                ObjBProductStoreTransfer data = (ObjBProductStoreTransfer) v.getTag();
                // 商品单品管理，点击事件
                if (null != data.productSnsList && data.productSnsList.size() > 0) {
                    Intent intent = new Intent();
                    NObj_ProductApp nobjBatches = new NObj_ProductApp();
                    // 商品id
                    nobjBatches.setId(data.pid);
                    nobjBatches.setProduct_code(data.product_code);
                    nobjBatches.setProduct_name(data.product_name);
                    nobjBatches.setStay_qty(data.before_stock_qty_from);
                    intent.setClass(mContext, ImeiManagerActivity.class);
                    intent.putExtra("extra_imei_handler", nobjBatches);// 传递商品信息
                    ((ProductTransferCartAct) mContext).startActivityForResult(intent, 277);
                } else {
                    try {
                        // -1
                        double minus = new BigDecimal(data.stock_qty).doubleValue() - 1;
                        if (minus > 0) {
                            data.stock_qty = new BigDecimal(minus).setScale(3, BigDecimal.ROUND_HALF_UP)
                                    .toString();
                        } else {
                            // 最少为1
                            data.stock_qty = new BigDecimal(1).setScale(3, BigDecimal.ROUND_HALF_UP).toString();
                        }
                    } catch (Exception ex) {
                    }
                    notifyDataSetChanged();
                }
            } else if (vId == R.id.tv_product_code || vId == R.id.tv_product_name) {// 商品
                // 条码、名字 数量修改
                ObjBProductStoreTransfer data = (ObjBProductStoreTransfer) v.getTag();
                // Guards against a view bound without a tag.
                if (null == data) {
                    return;
                }
                //商品单品管理，点击事件
                if (null != data.productSnsList && data.productSnsList.size() > 0) {
                    // Same serial-screen hand-off as the add and minus buttons; the early return
                    // skips the dialog.
                    Intent intent = new Intent();
                    NObj_ProductApp nobjBatches = new NObj_ProductApp();
                    //商品id
                    nobjBatches.setId(data.pid);
                    nobjBatches.setProduct_code(data.product_code);
                    nobjBatches.setProduct_name(data.product_name);
                    nobjBatches.setStay_qty(data.before_stock_qty_from);
                    intent.setClass(mContext, ImeiManagerActivity.class);
                    intent.putExtra("extra_imei_handler", nobjBatches);//传递商品信息
                    ((ProductTransferCartAct) mContext).startActivityForResult(intent, 277);
                    return;
                } else {
                    // For other products a dialog edits the quantity. Its OK result replaces
                    // stock_qty with the returned string as is, and cancel changes nothing.
                    ProductBatchAdjustDialog dialog = new ProductBatchAdjustDialog(mContext, data,
                            new ProductBatchAdjustDialog.OnOkClickListener() {
                                @Override
                                public void onOkClick(ObjBProductStoreTransfer pst, String stockQty) {
                                    pst.stock_qty = stockQty;
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onCancelClick() {
                                }

                            });
                    dialog.show();
                }
            }
        }
    };

    private class ViewHolder {
        TextView tvProductCode;
        TextView tvProductName;
        TextView tvSaleNum;
        TextView tvProductStock;
        ImageView ivAdd;
        ImageView ivMinus;
        ImageView ivDel;
    }
}
