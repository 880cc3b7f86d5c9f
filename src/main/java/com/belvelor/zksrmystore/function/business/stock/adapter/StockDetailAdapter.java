/*
 * Shows the products of one stock-in order in a list grouped by supplier, with a header row
 * carrying each supplier's totals, tax details and call and SMS buttons. addData merges new rows
 * into the list, replacing rows with the same product, supplier and package product.
 * calcTotalsAndSetData then regroups every row, writes the supplier totals into each row's
 * total_num and total_money, and hands the regrouped list to setData. getView relies on that
 * grouping and shows a header only where sup_id changes from the previous row. groupBySupplier
 * builds one NObj_ProductStockSrl per supplier from the rows, so its totals are supplier totals
 * only after calcTotalsAndSetData has run.
 */
package com.belvelor.zksrmystore.function.business.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.BigDecimalUtils;
import com.belvelor.util.DateUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockDetail;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StockDetailAdapter extends BaseListAdapter<NObj_ProductStockDetail> {

    /**
     * Stock id copied into the sid of each order built by groupBySupplier.
     */
    private int stockId;

    public StockDetailAdapter(Context context, int stockId) {
        super(context);
        this.stockId = stockId;
    }

    @Override
    public void addData(ArrayList<NObj_ProductStockDetail> appendMsgs) {
        // Creates the backing list on first use so the merge below always has a list to work on.
        if (mBeanList == null) {
            mBeanList = new ArrayList<NObj_ProductStockDetail>();
        }
        // A null or empty batch changes nothing, not even the totals.
        if (appendMsgs != null && appendMsgs.size() > 0) {
            if (mBeanList.size() > 0) {
                // Drop existing entries that the appended list replaces
                ArrayList<NObj_ProductStockDetail> removeList = new ArrayList<NObj_ProductStockDetail>();
                // Iterates over a copy because removing from getBeanList() while looping over it
                // directly would throw ConcurrentModificationException.
                removeList.addAll(getBeanList());
                for (NObj_ProductStockDetail productStockDetail : removeList) {
                    for (NObj_ProductStockDetail obj_productStockDetail : appendMsgs) {
                        // Rows match only when product_id, sup_id and package_product_id are all
                        // equal, so the same product from another supplier stays a separate row;
                        // the replacing row is appended at the end rather than taking the old
                        // row's position.
                        if (obj_productStockDetail.product_id == productStockDetail.product_id && obj_productStockDetail.sup_id == productStockDetail.sup_id && obj_productStockDetail.package_product_id == productStockDetail.package_product_id) {
                            getBeanList().remove(productStockDetail);
                        }
                    }
                }
            }
            getBeanList().addAll(appendMsgs);

            // Totals are recomputed over the whole merged list, so adding one row also updates the
            // header figures of its supplier.
            calcTotalsAndSetData(getBeanList());

            notifyDataSetChanged();
        }
    }

    /**
     * Builds one order per supplier from the current rows; the orders come out in HashMap key
     * order, not list order.
     */
    public ArrayList<NObj_ProductStockSrl> groupBySupplier() {
        Map<Integer, ArrayList<NObj_ProductStockDetail>> groupSupplier = new HashMap<Integer, ArrayList<NObj_ProductStockDetail>>();

        for (NObj_ProductStockDetail detail2 : getBeanList()) {
            if (!groupSupplier.containsKey(detail2.sup_id)) {
                groupSupplier.put(detail2.sup_id, new ArrayList<NObj_ProductStockDetail>());
            }
            groupSupplier.get(detail2.sup_id).add(detail2);
        }

        ArrayList<NObj_ProductStockSrl> retList = new ArrayList<NObj_ProductStockSrl>();
        for (Integer supplierId : groupSupplier.keySet()) {
            NObj_ProductStockSrl sub = new NObj_ProductStockSrl();
            sub.setDetailList(groupSupplier.get(supplierId));
            if (sub.detailList.isEmpty()) {
                continue;
            }
            sub.sup_id = sub.detailList.get(0).sup_id;
            sub.sid = stockId;
            // After calcTotalsAndSetData every row of a supplier carries the same total_money, so
            // the first row's value is the supplier total.
            sub.total_real_pay = sub.detailList.get(0).total_money;
            sub.order_time = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
            sub.status = 1;
            retList.add(sub);
        }

        return retList;
    }

    // Groups the items by supplier, stores each supplier's totals on its items and shows them grouped
    public void calcTotalsAndSetData(ArrayList<NObj_ProductStockDetail> data) {
        // Rows are bucketed by sup_id; each bucket keeps the rows in their list order.
        Map<Integer, ArrayList<NObj_ProductStockDetail>> groupSupplier = new HashMap<Integer, ArrayList<NObj_ProductStockDetail>>();

        for (NObj_ProductStockDetail detail2 : data) {
            if (detail2 != null) {
                if (!groupSupplier.containsKey(detail2.sup_id)) {
                    groupSupplier.put(detail2.sup_id, new ArrayList<NObj_ProductStockDetail>());
                }
            }
            groupSupplier.get(detail2.sup_id).add(detail2);
        }
        // The total count per supplier adds stock_num and giveaway_num, both parsed as doubles,
        // and text that is not a number makes Double.parseDouble throw. Example: rows with 3 + 1
        // and 2 + 0 give 6.0.
        Map<Integer, Double> supplierNum = new HashMap<Integer, Double>();
        for (Integer supplierId : groupSupplier.keySet()) {
            double totalNum = 0;
            for (NObj_ProductStockDetail obj_productStockDetail : groupSupplier.get(supplierId)) {
                totalNum += Double.parseDouble(obj_productStockDetail.stock_num) + Double.parseDouble(obj_productStockDetail.giveaway_num);
            }
            supplierNum.put(supplierId, totalNum);
        }

        // Money per supplier uses only stock_num times stock_price, so giveaway units raise the
        // count but not the money: 3 at 2.5 plus 2 at 4 gives 15.5.
        Map<Integer, Double> supplierMoney = new HashMap<Integer, Double>();
        for (Integer supplierId : groupSupplier.keySet()) {
            double totalMoney = 0l;
            for (NObj_ProductStockDetail obj_productStockDetail : groupSupplier.get(supplierId)) {
                totalMoney += BigDecimalUtils.multiplySafe(obj_productStockDetail.stock_num, obj_productStockDetail.stock_price);
            }
            supplierMoney.put(supplierId, totalMoney);
        }

        // Every row of a group gets the same totals, and getView reads them from the group's first
        // row for the header; total_num is the double turned into text, so 6 becomes "6.0".
        for (Integer supplierId : groupSupplier.keySet()) {
            for (NObj_ProductStockDetail obj_productStockDetail : groupSupplier.get(supplierId)) {
                obj_productStockDetail.total_money = StringUtils.formatDecimal(supplierMoney.get(supplierId));
                obj_productStockDetail.total_num = supplierNum.get(supplierId) + "";
            }
        }

        // Rebuilding the list group by group puts each supplier's rows next to each other, which
        // the header check in getView needs; supplier order follows HashMap iteration.
        ArrayList<NObj_ProductStockDetail> retList = new ArrayList<NObj_ProductStockDetail>();
        for (Integer supplierId : groupSupplier.keySet()) {
            for (NObj_ProductStockDetail obj_productStockDetail : groupSupplier.get(supplierId)) {
                retList.add(obj_productStockDetail);
            }
        }

        setData(retList);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        final NObj_ProductStockDetail item = (NObj_ProductStockDetail) getItem(position);
        StockDetailViewHolder holder = null;
        // Inflates and looks up all row views only when there is no view to recycle, and keeps
        // them in a holder stored as the view's tag.
        if (converView == null) {
            converView = LayoutInflater.from(mContext).inflate(R.layout.item_stock, null);
            holder = new StockDetailViewHolder();
            holder.headerLayout = (LinearLayout) converView.findViewById(R.id.ll_header);
            holder.giveawayText = (TextView) converView.findViewById(R.id.tv_giveway);
            holder.supplierText = (TextView) converView.findViewById(R.id.tv_supplier);
            holder.totalNumText = (TextView) converView.findViewById(R.id.tv_total_num);
            holder.totalMoneyText = (TextView) converView.findViewById(R.id.tv_total_money);
            holder.productCodeText = (TextView) converView.findViewById(R.id.tv_product_code);
            holder.productNameText = (TextView) converView.findViewById(R.id.tv_product_name);
            holder.stockNumText = (TextView) converView.findViewById(R.id.tv_stock_num);
            holder.storageNumText = (TextView) converView.findViewById(R.id.tv_storage_num);
            holder.buyPriceText = (TextView) converView.findViewById(R.id.tv_buy_price);
            holder.moneyText = (TextView) converView.findViewById(R.id.tv_money);
            holder.deleteIcon = (ImageView) converView.findViewById(R.id.iv_delete);
            holder.phoneIcon = (ImageView) converView.findViewById(R.id.btn_phone);
            holder.smsIcon = (ImageView) converView.findViewById(R.id.btn_sms);
            holder.taxStyleText = (TextView) converView.findViewById(R.id.tv_tax_style);
            holder.taxRateText = (TextView) converView.findViewById(R.id.tv_tax_rate);
            holder.modifyTagText = (TextView) converView.findViewById(R.id.tv_goods_modify_tag);
            converView.setTag(holder);
        } else {
            holder = (StockDetailViewHolder) converView.getTag();
        }
        // The supplier header is shown only on the first item of each supplier group
        if (position == 0 || item.sup_id != ((NObj_ProductStockDetail) getItem(position - 1)).sup_id) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            // A missing supplier name falls back to a fixed placeholder label.
            holder.supplierText.setText("供货商：" + (StringUtils.isEmpty(item.sup_name) ? "未知供货商" : item.sup_name));
            StringUtils.identity(item.total_num);
            holder.totalNumText.setText(StringUtils.buildCheckTotalNum(mContext, "总数量：", item.total_num));
            holder.totalMoneyText.setText(StringUtils.buildCheckTotalNum(mContext, "总金额：", StringUtils.formatCurrencyString(item.total_money)));

            // invoice_type values 0 to 3 each pick a label; any other value leaves taxStyle null
            // when it is passed to buildCheckTotalNum.
            String taxStyle = null;
            if (item.invoice_type == 0) {
                taxStyle = "其它";
            } else if (item.invoice_type == 1) {
                taxStyle = "增值税";
            } else if (item.invoice_type == 2) {
                taxStyle = "普通税";
            } else if (item.invoice_type == 3) {
                taxStyle = "收据";
            }
            holder.taxStyleText.setText(StringUtils.buildCheckTotalNum(mContext, "收税方式：", taxStyle));
            StringUtils.identity(item.tax_rate);
            holder.taxRateText.setText(StringUtils.buildCheckTotalNum(mContext, "税率：", item.tax_rate + "%"));

            // The dial and SMS buttons are wired only on header rows and open the dialer or
            // message screen for sup_tel; ACTION_DIAL does not place the call by itself.
            holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.sup_tel)));
                }
            });
            holder.smsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + item.sup_tel)));
                }
            });
        } else {
            // Later rows of the same supplier hide the header, since the totals already appear on
            // the group's first row.
            holder.headerLayout.setVisibility(View.GONE);
        }
        holder.productCodeText.setText("条码：" + item.product_code);

        // When is_giveaway is 1, the quantity line also shows giveaway_num in parentheses and
        // giveawayText is hidden; otherwise only stock_num is shown and giveawayText is visible.
        if (item.is_giveaway == 1) {
            holder.giveawayText.setVisibility(View.GONE);
            holder.stockNumText.setText(StringUtils.buildCheckTotalNum(mContext, "数量：", item.stock_num + " ( 赠 " + item.giveaway_num + ")"));
        } else {
            holder.giveawayText.setVisibility(View.VISIBLE);
            holder.stockNumText.setText(StringUtils.buildCheckTotalNum(mContext, "数量：", item.stock_num));
        }

        holder.productNameText.setText("品名：" + item.product_name);
        holder.storageNumText.setText(StringUtils.buildCheckTotalNum(mContext, "库存：", item.stock_qty));
        holder.buyPriceText.setText(StringUtils.buildCheckTotalNum(mContext, "进价：", item.stock_price));
        // The row subtotal is computed here from stock_num and stock_price rather than read from a
        // stored field.
        holder.moneyText.setText(StringUtils.buildCheckTotalNum(mContext, "小计：", StringUtils.formatCurrency(BigDecimalUtils.multiplySafe(item.stock_num, item.stock_price))));
        // The listener keeps the position from bind time, so deletion targets whichever row sits
        // at that index when the dialog is confirmed.
        holder.deleteIcon.setOnClickListener(new DeleteClickListener(this, position));

        // remind_status values 1 to 4 each set a one-character tag; zero or less hides the tag.
        if (item.remind_status > 0) {
            holder.modifyTagText.setVisibility(View.VISIBLE);
            if (item.remind_status == 1) {
                holder.modifyTagText.setText("售");
            } else if (item.remind_status == 2) {
                holder.modifyTagText.setText("会");
            } else if (item.remind_status == 3) {
                holder.modifyTagText.setText("负");
            } else if (item.remind_status == 4) {
                holder.modifyTagText.setText("进");
            }
        } else {
            holder.modifyTagText.setVisibility(View.GONE);
        }

        return converView;
    }

    private class StockDetailViewHolder {
        LinearLayout headerLayout;
        TextView giveawayText, supplierText, totalNumText, totalMoneyText, productCodeText, productNameText, stockNumText, storageNumText, buyPriceText, moneyText, taxStyleText, taxRateText;
        TextView modifyTagText;
        ImageView deleteIcon, phoneIcon, smsIcon;
    }

    /**
     * Delete flow: a click only opens a ConfirmDialog, and the data changes only in onOkClick.
     */
    private class DeleteClickListener implements View.OnClickListener {

        final StockDetailAdapter adapter;
        final int position;

        DeleteClickListener(StockDetailAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            ConfirmDialog d = new ConfirmDialog(adapter.mContext, "确定删除该商品吗？", new DeleteConfirmListener(this));
            d.show();
        }

        private class DeleteConfirmListener implements BaseDialogFragment.DialogListener {

            final DeleteClickListener clickListener;

            DeleteConfirmListener(DeleteClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onOkClick()
            {
                // Removes the row first, then recomputes the totals over the remaining rows so the
                // supplier header reflects the deletion; if the removed row headed its group, the
                // next row of that supplier becomes the header.
                clickListener.adapter.removeData(clickListener.position);
                clickListener.adapter.calcTotalsAndSetData(clickListener.adapter.getBeanList());
            }

            @Override
            public void onCancelClick() {
            }
        }
    }
}
