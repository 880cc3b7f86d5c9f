/*
 * Fills list rows with the product lines of a stock order. It shows ordered, received and free
 * quantities, the purchase price, the subtotal, and tags for IMEI, checked and changed items.
 * addData merges incoming lines and replaces any existing line for the same product, supplier and
 * package product. Each row can open the IMEI screen. When deleting is turned on, a row can also
 * be removed after a confirm dialog, and the OnItemDeleteListener is then told which position went
 * away.
 */
package com.belvelor.zksrmystore.function.business.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.widget.BaseDialog.DialogListener;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockDetail;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.function.business.goodsManage.ImeiShowActivity;

import java.util.ArrayList;
import java.util.Collections;

public class StockDetailAdapter2 extends BaseListAdapter<NObj_ProductStockDetail>{

    /** 是否显示删除按钮 */
    private boolean deleteVisible;

    /**
     * May be null. The confirm handler checks it before reporting a deletion.
     */
    OnItemDeleteListener listener;
    public StockDetailAdapter2(Context context , OnItemDeleteListener l) {
        super(context);

        this.listener = l;
    }

    @Override
    public void addData(ArrayList<NObj_ProductStockDetail> list) {
        // Lazily creates the backing list, so the first call works even if no data was set before.
        if (mBeanList == null) {
            mBeanList = new ArrayList<NObj_ProductStockDetail>();
        }

        // 处理重复数据问题
        if (list != null && list.size() > 0) {
            // Loops over a copy of the current list, so removing from the live list inside the
            // loop does not break the iteration.
            if (mBeanList.size() > 0) {
                ArrayList<NObj_ProductStockDetail> tempList = new ArrayList<NObj_ProductStockDetail>();
                tempList.addAll(getBeanList());
                for (NObj_ProductStockDetail temp : tempList) {
                    for (NObj_ProductStockDetail t : list) {
                        // Example: an existing line with product 5, supplier 2 and package product
                        // 0, and an incoming line with the same three values. The old line is
                        // removed and the new one is added at the end. Duplicates inside the
                        // incoming list itself are not merged.
                        if (t.product_id == temp.product_id && t.sup_id == temp.sup_id && t.package_product_id == temp.package_product_id) { // 商品id、供货商id与套餐商品id相同，视为重复，移除旧数据
                            this.getBeanList().remove(temp);
                        }
                    }
                }
            }

            getBeanList().addAll(list);

            // Only redraws when something was added. A null or empty list leaves the adapter
            // untouched.
            notifyDataSetChanged();
        }
    }

    /**
     * 删除按钮是否显示
     */
    public void setDeleteVisible(boolean show) {

        // Stored for getView and applied to every row by the redraw.
        deleteVisible = show;

        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        StockDetailViewHolder stockDetailViewHolder;
        // Inflates the row and caches its views in a holder only for a new view. A recycled row
        // reuses its holder, so every field below must be set again on each bind.
        if (convertView == null) {
            stockDetailViewHolder = new StockDetailViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stock_detail, null);
            stockDetailViewHolder.productCode = (TextView) convertView.findViewById(R.id.tv_product_code);
            stockDetailViewHolder.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
            stockDetailViewHolder.stockNum = (TextView) convertView.findViewById(R.id.tv_stock_num);
            stockDetailViewHolder.storageNum = (TextView) convertView.findViewById(R.id.tv_storage_num);
            stockDetailViewHolder.buyPrice = (TextView) convertView.findViewById(R.id.tv_buy_price);
            stockDetailViewHolder.money = (TextView) convertView.findViewById(R.id.tv_money);
            stockDetailViewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
            stockDetailViewHolder.checkStatus = (TextView) convertView.findViewById(R.id.tv_check_stock_list_status);
            stockDetailViewHolder.giveaway = (TextView)convertView.findViewById(R.id.tv_giveway);
            stockDetailViewHolder.modifyTag = (TextView)convertView.findViewById(R.id.tv_goods_modify_tag);
            stockDetailViewHolder.freeNum = (TextView)convertView.findViewById(R.id.tv_free_num);
            stockDetailViewHolder.origStockNum = (TextView)convertView.findViewById(R.id.tv_orig_stock_num);
            stockDetailViewHolder.imeiTag = (TextView)convertView.findViewById(R.id.tv_imei_tag);
            convertView.setTag(stockDetailViewHolder);
        } else {
            stockDetailViewHolder = (StockDetailViewHolder) convertView.getTag();
        }

        NObj_ProductStockDetail item = getItem(position);
        stockDetailViewHolder.productCode.setText("条码：" + item.product_code);

        // 订货数量逻辑处理
        Double stockNumD = StringUtils.parseDouble(item.orig_stock_num);
        Double freeNumD = StringUtils.parseDouble(item.orig_giveaway_num);
        // The ordered amount is the ordered quantity plus the ordered free quantity. For example,
        // "10" and "2" are shown as 12.
        stockDetailViewHolder.origStockNum.setText(StringUtils.toPlainString(stockNumD + freeNumD));
        // A free item hides the gift label and shows its free count. Otherwise the label is shown
        // and the free count is hidden and reset to "0.000", so a recycled row keeps no old value.
        if (item.is_giveaway == 1) {
            stockDetailViewHolder.giveaway.setVisibility(View.GONE);
            StringUtils.identity(item.stock_num);
            stockDetailViewHolder.stockNum.setText(item.stock_num);
            stockDetailViewHolder.freeNum.setVisibility(View.VISIBLE);
            StringUtils.identity(item.giveaway_num);
            stockDetailViewHolder.freeNum.setText(item.giveaway_num);
        } else {
            stockDetailViewHolder.giveaway.setVisibility(View.VISIBLE);
            StringUtils.identity(item.stock_num);
            stockDetailViewHolder.stockNum.setText(item.stock_num);
            stockDetailViewHolder.freeNum.setVisibility(View.GONE);
            stockDetailViewHolder.freeNum.setText("0.000");
        }
        stockDetailViewHolder.productName.setText(item.product_name);
        StringUtils.identity(item.stock_qty);
        stockDetailViewHolder.storageNum.setText(item.stock_qty);
        stockDetailViewHolder.buyPrice.setText(StringUtils.buildCheckTotalNum(mContext,"进价：", StringUtils.formatCurrencyString(item.stock_price)) );
        // The subtotal is the received quantity times the purchase price. For example, "3" and
        // "2.5" give 7.5, formatted as currency.
        stockDetailViewHolder.money.setText(StringUtils.buildCheckTotalNum(mContext, "小计：", StringUtils.formatCurrency(StringUtils.multiplyStrings(item.stock_num, item.stock_price))));

        // The IMEI tag appears when is_elec is 1 or is_weighed is 3, and is hidden otherwise.
        if (item.is_elec==1||item.is_weighed==3){
            stockDetailViewHolder.imeiTag.setVisibility(View.VISIBLE);
        } else {
            stockDetailViewHolder.imeiTag.setVisibility(View.GONE);
        }

        // The click reads getItem(position) at click time. It opens ImeiShowActivity with the
        // split device numbers and the product name.
        stockDetailViewHolder.imeiTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ArrayList<String> personList = new ArrayList<>();
                // device_nus is a comma-separated list; when it is null or empty, the screen is
                // opened with an empty list.
                if (getItem(position).device_nus!=null && getItem(position).device_nus.length() > 0){
                    String[] persons = getItem(position).device_nus.split(",");
                    if (persons!=null) Collections.addAll(personList, persons);
                }

                Intent intent = new Intent(mContext, ImeiShowActivity.class);
                intent.putExtra("extra_product_imei", personList);
                intent.putExtra("extra_product_name",getItem(position).product_name);
                mContext.startActivity(intent);
            }
        });

        // The delete listener is set only while the button is visible. It captures this row's
        // position at bind time.
        if (deleteVisible == true) {
            stockDetailViewHolder.deleteButton.setVisibility(View.VISIBLE);
            stockDetailViewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
        } else {
            stockDetailViewHolder.deleteButton.setVisibility(View.GONE);
        }

        if (item.local_is_check_stock == true) {
            stockDetailViewHolder.checkStatus.setVisibility(View.VISIBLE);
        } else {
            stockDetailViewHolder.checkStatus.setVisibility(View.GONE);
        }
        // remind_status values 1 to 4 pick the tag letter, and zero or below hides the tag.
        if (item.remind_status > 0) {
            stockDetailViewHolder.modifyTag.setVisibility(View.VISIBLE);
            if (item.remind_status == 1) {
                stockDetailViewHolder.modifyTag.setText("售");
            } else if (item.remind_status == 2) {
                stockDetailViewHolder.modifyTag.setText("会");
            } else if (item.remind_status == 3) {
                stockDetailViewHolder.modifyTag.setText("负");
            } else if (item.remind_status == 4) {
                stockDetailViewHolder.modifyTag.setText("进");
            }
        } else {
            stockDetailViewHolder.modifyTag.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    private class StockDetailViewHolder {
        TextView productCode;
        TextView productName;
        TextView stockNum;
        TextView storageNum;
        TextView buyPrice;
        TextView money;
        TextView checkStatus;
        TextView giveaway;
        TextView modifyTag;
        TextView freeNum;
        TextView origStockNum;
        TextView imeiTag;

        ImageView deleteButton;
    }

    /**
     * 删除按钮的点击事件监听器
     */
    private class DeleteClickListener implements View.OnClickListener {

        final StockDetailAdapter2 adapter;
        final int position;

        DeleteClickListener(StockDetailAdapter2 adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            ConfirmDialog dialog = new ConfirmDialog(mContext, "确定删除该商品吗？", new DeleteConfirmListener(this));

            dialog.show();
        }
    }

    /**
     * On OK, removes the stored position from the adapter and then tells the listener. Cancel does
     * nothing.
     */
    private class DeleteConfirmListener implements DialogListener {

        final DeleteClickListener clickListener;
        DeleteConfirmListener (DeleteClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onOkClick() {
            // Removal comes before the callback, so the listener sees the list already without the
            // row.
            clickListener.adapter.removeData(clickListener.position);

            if (clickListener.adapter.listener != null) {
                clickListener.adapter.listener.onItemDeleted(clickListener.position);
            }
        }

        @Override
        public void onCancelClick() {
        }
    }

    /**
     * Receives the position the deleted row had before it was removed.
     */
    public interface OnItemDeleteListener {
        void onItemDeleted(int position);
    }

}
