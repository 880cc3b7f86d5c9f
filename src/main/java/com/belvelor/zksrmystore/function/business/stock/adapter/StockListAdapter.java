/*
 * Fills list rows with stock orders: time, settlement status, order number, store, supplier,
 * quantities, amounts and tax details. The mode set through setMode decides per row whether the
 * delete button or the share button shows and how quantities are labelled. Delete goes through
 * DeleteStockClickListener and its confirm and response listeners, which call back into removeData
 * here. The price-tag button posts the order id to the tag-print endpoint, and share opens a
 * ShareDialog with a link built from the order id and number.
 */
package com.belvelor.zksrmystore.function.business.stock.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PriceTagParams;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.dialog.ShareDialog;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.BaseUrl;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

public class StockListAdapter extends BaseListAdapter<NObj_ProductStockSrl> {

    public StockListAdapter(Context context) {
        super(context);
    }

    /**
     * -1 turns on delete mode. 0 allows sharing for orders whose isOnline is 0.
     */
    private int mode;

    /**
     * Redraws so that every visible row picks up the new mode.
     */
    public void setMode(int m) {
        this.mode = m;
         notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StockListViewHolder stockListViewHolder;
        if (convertView == null) {
            stockListViewHolder = new StockListViewHolder();
            // Creates the holder only for a new view. Recycled rows reuse it, so each field below
            // is set again on every bind.
            convertView = mInflater.inflate(R.layout.item_stock_list, null);
            stockListViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_stock_time);
            stockListViewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_stock_status);
            stockListViewHolder.srlView = (TextView) convertView.findViewById(R.id.tv_stock_srl);
            stockListViewHolder.storeView = (TextView) convertView.findViewById(R.id.tv_stock_store);
            stockListViewHolder.supplierView = (TextView) convertView.findViewById(R.id.tv_stock_supplier);
            // 订货数量
            stockListViewHolder.origStockNumView = (TextView) convertView.findViewById(R.id.tv_orig_stock_num);
            stockListViewHolder.stockNumView = (TextView) convertView.findViewById(R.id.tv_stock_num);
            stockListViewHolder.moneyView = (TextView) convertView.findViewById(R.id.tv_stock_money);
            stockListViewHolder.shareView = (ImageView) convertView.findViewById(R.id.iv_share);
            // 税相关数据显示
            stockListViewHolder.taxStyleView = (TextView) convertView.findViewById(R.id.tv_tax_style);
            stockListViewHolder.taxRateView = (TextView) convertView.findViewById(R.id.tv_tax_rate);
            stockListViewHolder.taxMoneyView = (TextView) convertView.findViewById(R.id.tv_tax_money);
            stockListViewHolder.taxAllMoneyView = (TextView) convertView.findViewById(R.id.tv_tax_alll_money);
            stockListViewHolder.priceTagView = (TextView) convertView.findViewById(R.id.tv_price_tag);

            stockListViewHolder.deleteOrderView = (TextView) convertView.findViewById(R.id.tv_del_order);

            convertView.setTag(stockListViewHolder);
        } else {
            stockListViewHolder = (StockListViewHolder) convertView.getTag();
        }

        // Final so that the share and price-tag click handlers can capture this row's order.
        final NObj_ProductStockSrl srl = getItem(position);
        stockListViewHolder.timeView.setText("时间："+srl.order_time);
        // The status is shown first, and case 0 hides it again, so a recycled view that was
        // hidden for type 0 shows the status for types 1, 2 and 3.
        stockListViewHolder.statusView.setVisibility(View.VISIBLE);
        switch (srl.account_type) {
            case 0:
                stockListViewHolder.statusView.setVisibility(View.GONE);
                break;
            case 1:
                stockListViewHolder.statusView.setText("未结算");
                stockListViewHolder.statusView.setTextColor(mContext.getResources().getColor(R.color.text_grey_color_cccccc));
                break;
            case 2:
                stockListViewHolder.statusView.setText("已结算");
                stockListViewHolder.statusView.setTextColor(mContext.getResources().getColor(R.color.common_orange));
                break;
            case 3:
                stockListViewHolder.statusView.setText("结算中");
                stockListViewHolder.statusView.setTextColor(mContext.getResources().getColor(R.color.text_grey_color_cccccc));
                break;
        }
        stockListViewHolder.srlView.setText("单号：" + srl.srl);
        stockListViewHolder.storeView.setText("店名：" + srl.store_name);
        stockListViewHolder.supplierView.setText("供货商：" + (StringUtils.isEmpty(srl.sup_name) ? "未知" : srl.sup_name));
        // The friend icon needs bounds because setCompoundDrawables draws a drawable at its set
        // bounds.
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_friend);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Orders with isOnline 0 get no supplier icon and show share only in mode 0. Any other
        // value shows the icon on the right and always hides share.
        if (srl.isOnline == 0){
            stockListViewHolder.supplierView.setCompoundDrawables(null, null, null, null);
            if (mode == 0){

                stockListViewHolder.shareView.setVisibility(View.VISIBLE);
            }else{
                stockListViewHolder.shareView.setVisibility(View.GONE);
            }

        }else{
            stockListViewHolder.supplierView.setCompoundDrawables(null, null, drawable, null);
            stockListViewHolder.shareView.setVisibility(View.GONE);
        }


        // In delete mode the delete button gets a fresh listener for this order. The ordered count
        // is hidden but still filled in, and the quantity reads "数量" instead of "实收数".
        if (mode == -1) {
            stockListViewHolder.deleteOrderView.setVisibility(View.VISIBLE);
            stockListViewHolder.deleteOrderView.setOnClickListener(new DeleteStockClickListener(this, srl));
            stockListViewHolder.origStockNumView.setVisibility(View.GONE);
            stockListViewHolder.origStockNumView.setText("订货数：" + srl.orig_stock_sum);
            stockListViewHolder.stockNumView.setText("数量：" + srl.stock_num);
        } else {
            stockListViewHolder.deleteOrderView.setVisibility(View.GONE);
            stockListViewHolder.origStockNumView.setVisibility(View.VISIBLE);
            stockListViewHolder.origStockNumView.setText("订货数：" + srl.orig_stock_sum);
            stockListViewHolder.stockNumView.setText("实收数：" + srl.stock_num);
        }
        stockListViewHolder.moneyView.setText(srl.total_real_pay);

        // Attached on every bind, even when the share button is hidden. For example, id 15 and
        // number "A1" give BaseUrl.stockShare + "15/A1".
        stockListViewHolder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                ShareDialog dialog = new ShareDialog(mContext, BaseUrl.stockShare+srl.id+"/"+srl.srl);
                dialog.show(view);

            }
        });

        // 收税方式
        String invoiceText = null;
        switch (srl.invoice_type) {
            case 0:
                invoiceText = "其它";
                break;
            case 1:
                invoiceText = "增值税";
                break;
            case 2:
                invoiceText = "普通税";
                break;
            case 3:
                invoiceText = "收据";
                break;
            default:
                invoiceText = null;
                break;
        }
        stockListViewHolder.taxStyleView.setText("收税方式：" + invoiceText);
        // The rate is shown as it is with a percent sign, so "13" becomes "税率：13%".
        stockListViewHolder.taxRateView.setText("税率：" + srl.tax_rate + "%");
        stockListViewHolder.taxMoneyView.setText("税金：" + srl.tax_money);
        stockListViewHolder.taxAllMoneyView.setText(srl.tax_amount);

        // 打印价签
        stockListViewHolder.priceTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (srl != null) {
                    NObj_PriceTagParams params = new NObj_PriceTagParams();
                    params.srlId = srl.id;
                    DJ_API.instance().post(mContext, "business/tag/submitProPriceTagPrint", params, Object.class, new VolleyFactory.BaseRequest<Object>() {
                        @Override
                        public void requestSucceed(int id, Object obj) {
                            ToastUtils2.showShortToast(mContext, "价签提交成功！");
                            }

                        @Override
                        public void requestFailed(int code, String error) {
                        }
                    }, true);
                }

            }
        });
        return convertView;
    }
    /**
     * Caches the row's child views so that lookups happen only when a row is first inflated.
     */
    private class StockListViewHolder {
        TextView timeView;
        TextView statusView;
        TextView srlView;
        TextView storeView;
        TextView supplierView;
        TextView stockNumView;
        TextView moneyView;

        ImageView shareView;

        // 订货数量字段
        TextView origStockNumView;

        /** 收税方式 */
        TextView taxStyleView;
        /** 税率 */
        TextView taxRateView;
        /** 税金 */
        TextView taxMoneyView;
        /** 税后金额 */
        TextView taxAllMoneyView;

        /** 打印价签 */
        TextView priceTagView;

        /** 删除订单 */
        TextView deleteOrderView;
    }

}
