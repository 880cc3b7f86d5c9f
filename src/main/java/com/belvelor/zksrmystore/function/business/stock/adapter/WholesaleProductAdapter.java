/*
 * Lists wholesale products with minus and plus buttons and a tap-to-edit quantity popup for
 * building a stock-in order. The chosen quantities are kept outside the adapter, in the map that
 * StockInCallback.getSelectedProducts returns, keyed by product code. Each change sets proCount on
 * the product, passes the product to saveProduct and then calls notifyDataSetChanged, and getView
 * copies the count from that map back onto the row's item before showing it. The buttons keep
 * quantities within the product's stock quantity and minimum purchase number, and the popup dims
 * the host Activity's window while it is open.
 */
package com.belvelor.zksrmystore.function.business.stock.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.Obj_WholeSaleProduct;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;

public class WholesaleProductAdapter extends BaseListAdapter<Obj_WholeSaleProduct> {

    /**
     * Holds the selected-products map; every quantity change and every getView call goes through
     * it, so it must not be null.
     */
    StockInCallback listener;

    public WholesaleProductAdapter(Context context, StockInCallback listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertViews, ViewGroup parent) {
        ProductViewHolder holder;
        View convertView;
        // Inflates and looks up the row views only when there is no view to recycle, and keeps
        // them in a holder stored as the view's tag.
        if (convertViews == null) {
            holder = new ProductViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wholesale_product, parent, false);
            holder.codeText = (TextView) convertView.findViewById(R.id.tv_product_code);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_product_type);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_product_count);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_product_price);
            holder.picView = (SimpleDraweeView) convertView.findViewById(R.id.iv_product_pic);
            holder.subButton = (Button) convertView.findViewById(R.id.btn_sub);
            holder.buyNumText = (TextView) convertView.findViewById(R.id.tv_buy_num);
            holder.addButton = (Button) convertView.findViewById(R.id.btn_add);
            holder.minBuyNumText = (TextView) convertView.findViewById(R.id.tv_min_buy_num);
            holder.stockNumText = (TextView) convertView.findViewById(R.id.tv_stock_num);
            holder.stockPriceText = (TextView) convertView.findViewById(R.id.tv_stock_price);
            holder.saleNumText = (TextView) convertView.findViewById(R.id.tv_sale_num);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertViews.getTag();
            convertView = convertViews;
        }

        holder.codeText.setText(getItem(position).getProductCode());
        holder.nameText.setText(getItem(position).getProductName());
        holder.typeText.setText("规格:" + getItem(position).getSpecifications());
        holder.countText.setText("库存:" + getItem(position).getStockQty());
        holder.priceText.setText("价格:¥" + getItem(position).getWholesalePrice());
        // A minimum of 0 hides the minimum-purchase label, although its text is still set below.
        if (getItem(position).getWholesaleMinNum() == 0) {
            holder.minBuyNumText.setVisibility(View.GONE);
        } else {
            holder.minBuyNumText.setVisibility(View.VISIBLE);
        }
        holder.minBuyNumText.setText(parent.getContext().getString(R.string.min_buy_num, getItem(position).getWholesaleMinNum()));
        holder.stockNumText.setText(parent.getContext().getString(R.string.store_stock_num, getItem(position).getStoreStockQty()));
        holder.stockPriceText.setText(parent.getContext().getString(R.string.store_stock_price, getItem(position).getStoreLastBuyingPrice()));
        holder.saleNumText.setText(parent.getContext().getString(R.string.store_sale_num, getItem(position).getStoreRecentSales()));
        // An empty URI is set when there is no picture so a recycled row does not keep the
        // previous product's image.
        if (!TextUtils.isEmpty(getItem(position).getPicUrl())) {
            holder.picView.setImageURI(Uri.parse(getItem(position).getPicUrl()));
        } else {
            holder.picView.setImageURI(Uri.parse(""));
        }

        // Minus button: the new count must stay at or above the minimum and at or below the stock,
        // and a drop below the minimum resets the count to 0. Example: with minimum 5 and count 5,
        // 4 is below 5, so the count becomes 0 and a toast shows the minimum; with minimum 0 and
        // count 0 the count stays 0 and the not-below-zero toast appears.
        holder.subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((getItem(position).getProCount() - 1) >= getItem(position).getWholesaleMinNum()) {
                    // An empty stock quantity or the text 无上限 skips the upper limit; otherwise a
                    // count still above the stock after decrementing is clamped to the stock,
                    // truncated to int.
                    if (!StringUtils.isEmpty(getItem(position).getStockQty()) && !"无上限".equals(getItem(position).getStockQty())
                            && (getItem(position).getProCount() - 1) > StringUtils.parseDouble(getItem(position).getStockQty())) {
                        ToastUtils2.showToastMessage(mContext, mContext.getString(R.string.act_sup_count_toast, getItem(position).getStockQty()));
                        getItem(position).setProCount((int) StringUtils.parseDouble(getItem(position).getStockQty()));
                        // saveProduct runs before notifyDataSetChanged so the rebind in getView
                        // reads the new count from the map.
                        listener.saveProduct(getItem(position).getProductCode(), getItem(position));
                        notifyDataSetChanged();
                    } else {
                        getItem(position).setProCount(getItem(position).getProCount() - 1);
                        listener.saveProduct(getItem(position).getProductCode(), getItem(position));
                        notifyDataSetChanged();
                    }
                } else {
                    getItem(position).setProCount(0);
                    listener.saveProduct(getItem(position).getProductCode(), getItem(position));
                    notifyDataSetChanged();
                    if (getItem(position).getWholesaleMinNum() > 0) {
                        ToastUtils2.showToastMessage(mContext, "起购数量不得小于:"+getItem(position).getWholesaleMinNum());
                    } else {
                        ToastUtils2.showToastMessage(mContext, mContext.getString(R.string.act_count_up_0));
                    }
                }

            }
        });

        // Syncs the row from the selected-products map: a saved entry overrides the item's
        // proCount, and a missing entry shows 0 without changing the item.
        final Obj_WholeSaleProduct product = listener.getSelectedProducts().get(getItem(position).getProductCode());
        if (product != null) {
            Log.d("PlatformStockInAdapter", "getView: position=" + position + " s=" + product.getProCount());
            getItem(position).setProCount(product.getProCount());
            holder.buyNumText.setText(product.getProCount() + "");
        } else {
            Log.d("PlatformStockInAdapter", "getView: position=" + position + " s=" + 0);
            holder.buyNumText.setText(0 + "");
        }

        holder.buyNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup edits the saved entry when there is one, otherwise the list item
                // itself.
                Obj_WholeSaleProduct selectedProduct = product == null ? getItem(position) : product;
                WholesaleProductAdapter.this.showQuantityPopup(v, selectedProduct);
            }
        });

        // Plus button: above the stock limit the count is clamped to the stock; below the minimum
        // it jumps straight to the minimum, so count 0 with minimum 5 becomes 5; otherwise it goes
        // up by one.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(getItem(position).getStockQty()) && !"无上限".equals(getItem(position).getStockQty())
                        && (getItem(position).getProCount() + 1) > StringUtils.parseDouble(getItem(position).getStockQty())) {
                    ToastUtils2.showToastMessage(mContext, mContext.getString(R.string.act_sup_count_toast, getItem(position).getStockQty()));
                    getItem(position).setProCount((int) StringUtils.parseDouble(getItem(position).getStockQty()));
                    listener.saveProduct(getItem(position).getProductCode(), getItem(position));
                    notifyDataSetChanged();
                } else {
                    if ((getItem(position).getProCount() + 1) < getItem(position).getWholesaleMinNum()) {
                        getItem(position).setProCount((int) getItem(position).getWholesaleMinNum());
                    } else {
                        getItem(position).setProCount(getItem(position).getProCount() + 1);
                    }
                    listener.saveProduct(getItem(position).getProductCode(), getItem(position));
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;

    }

    /**
     * Opens a centered, focusable popup with the product's details and an editable quantity;
     * commit checks and saves the quantity, and cancel only closes the popup.
     */
    public void showQuantityPopup(View anchorView, final Obj_WholeSaleProduct product) {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.pop_platform_stockin, null);
        TextView codeText = (TextView) popupView.findViewById(R.id.tv_product_code);
        TextView nameText = (TextView) popupView.findViewById(R.id.tv_product_name);
        TextView stockPriceText = (TextView) popupView.findViewById(R.id.tv_stock_price);
        TextView minBuyNumText = (TextView) popupView.findViewById(R.id.tv_min_buy_num);
        TextView typeText = (TextView) popupView.findViewById(R.id.tv_product_type);
        TextView stockNumText = (TextView) popupView.findViewById(R.id.tv_stock_num);
        final EditText buyNumEdit = (EditText) popupView.findViewById(R.id.et_buy_num);
        Button commitButton = (Button) popupView.findViewById(R.id.btn_commit);
        Button cancelButton = (Button) popupView.findViewById(R.id.btn_cancel);

        codeText.setText(product.getProductCode());
        nameText.setText(product.getProductName());
        stockPriceText.setText(product.getWholesalePrice());


        typeText.setText(product.getSpecifications());
        minBuyNumText.setText(product.getWholesaleMinNum() + "");
        buyNumEdit.setText(product.getProCount() + "");
        // Puts the cursor after the current count so typing continues from it.
        buyNumEdit.setSelection(buyNumEdit.getText().length());
        stockNumText.setText(product.getStockQty());

        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input counts as 0; text that is not an integer makes Integer.parseInt
                // throw.
                int i = 0;
                if (!TextUtils.isEmpty(buyNumEdit.getText().toString())) {
                    i = Integer.parseInt(buyNumEdit.getText().toString());
                }
                // A quantity below the minimum only shows a toast and keeps the popup open. With
                // minimum 5, entering 3 is refused, and 0 is accepted only when the minimum is 0.
                if (i < product.getWholesaleMinNum()) {
                    Toast.makeText(v.getContext(), "起购数量不得小于:" + product.getWholesaleMinNum(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Saves through the callback so getView picks up the new count on the refresh.
                product.setProCount(i);
                listener.saveProduct(product.getProductCode(), product);
                notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // Dims the host window behind the popup; mContext must be an Activity for these casts to
        // work.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = 0.4f;
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) mContext).getWindow().setAttributes(lp);


        // Only logs; returning false lets the popup handle the touch as usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("QuantityPopup", "onTouch : ");

                return false;
            }
        });
        // Restores full window alpha whenever the popup is dismissed, whether by commit, cancel or
        // an outside touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lps = ((Activity) mContext).getWindow().getAttributes();
                lps.alpha = 1;
                ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((Activity) mContext).getWindow().setAttributes(lps);
            }
        });
        // A non-null background lets outside touches dismiss the popup on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public class ProductViewHolder {
        TextView codeText;
        TextView nameText;
        TextView typeText;
        TextView countText;
        TextView priceText;
        SimpleDraweeView picView;
        Button subButton;
        TextView buyNumText;
        Button addButton;
        TextView minBuyNumText;
        TextView stockNumText;
        TextView stockPriceText;
        TextView saleNumText;
    }

    /**
     * Implemented by the host screen, which keeps the selected products keyed by product code.
     */
    public interface StockInCallback {
        void saveProduct(String code, Obj_WholeSaleProduct product);

        Map<String, Obj_WholeSaleProduct> getSelectedProducts();
    }

}
