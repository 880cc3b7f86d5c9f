/*
 * Binds stock-in detail rows into recycled list item views: barcode, name, quantity with an
 * optional giveaway count, stock on hand, purchase price, subtotal and a change tag. A delete mode
 * shows a delete button on each row. Tapping it goes through DeleteClickListener and then
 * ConfirmDeleteListener, which call removeData on this adapter and then the OnItemDeleteListener
 * passed to the constructor. Each delete button carries the position from its last bind, so
 * switching delete mode redraws every visible row.
 */
package com.belvelor.zksrmystore.function.business.goodsWarehousing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.util.BigDecimalUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockDetail;

public class StockDetailAdapter extends BaseListAdapter<NObj_ProductStockDetail> {

    private boolean deleteMode = false;
    //删除的事件回调
    OnItemDeleteListener listener;

    public interface OnItemDeleteListener {
        public void onItemDelete(int position);
    }

    public StockDetailAdapter(Context context, OnItemDeleteListener listener) {
        super(context);
        this.listener = listener;
    }

    public boolean isDeleteMode() {
        return deleteMode;

    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        // Without this refresh, visible rows keep their old button visibility until they scroll
        // away and are bound again.
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockDetailHolder holder = null;
        // A new view has its child views looked up once and cached in a holder stored as its tag.
        // A recycled view reuses that holder, so every field below must be set on every bind.
        if (convertView == null) {
            holder = new StockDetailHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stockin_detail, null);
            holder.code = (TextView) convertView.findViewById(R.id.tv_product_code);
            holder.giveaway = (TextView) convertView.findViewById(R.id.tv_giveway);
            holder.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.stockNum = (TextView) convertView.findViewById(R.id.tv_stock_num);
            holder.storageNum = (TextView) convertView.findViewById(R.id.tv_storage_num);
            holder.buyPrice = (TextView) convertView.findViewById(R.id.tv_buy_price);
            holder.money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.modifyTag = (TextView) convertView.findViewById(R.id.tv_goods_modify_tag);
            convertView.setTag(holder);
        } else {
            holder = (StockDetailHolder) convertView.getTag();
        }

        NObj_ProductStockDetail item = getItem(position);
        holder.code.setText("条码：" + item.product_code);
        // 如果是赠品，则不显示 赠 标签，数量后附赠品数；否则显示 赠
        if (item.is_giveaway == 1) {
            holder.giveaway.setVisibility(View.GONE);
            holder.stockNum.setText(StringUtils.buildCheckTotalNumBlue(mContext, "数量：", StringUtils.identity(item.stock_num) + " ( 赠 " + StringUtils.identity(item.giveaway_num) + ")"));
        } else {
            holder.giveaway.setVisibility(View.VISIBLE);
            holder.stockNum.setText(StringUtils.buildCheckTotalNumBlue(mContext, "数量：", StringUtils.identity(item.stock_num)));
        }

        holder.productName.setText("品名：" + item.product_name);
        holder.storageNum.setText(StringUtils.buildCheckTotalNumBlue(mContext, "库存：", StringUtils.identity(item.stock_qty)));
        holder.buyPrice.setText(StringUtils.buildCheckTotalNum(mContext, "进价：", StringUtils.formatCurrencyString(item.stock_price)));
        // The subtotal is stock_num times stock_price through BigDecimalUtils.multiplySafe, then
        // formatted as currency; for example, a quantity of 3 at 2.50 multiplies to 7.50.
        holder.money.setText(StringUtils.buildCheckTotalNum(mContext, "小计：", StringUtils.formatCurrency(BigDecimalUtils.multiplySafe(item.stock_num, item.stock_price))));

        if (deleteMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // A new listener is attached on each bind so that it captures this row's current
            // position. Outside delete mode the button is only hidden.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // A remind_status above 0 shows a one-character tag: 1 售, 2 会, 3 负, 4 进. A value of 0 or
        // below hides the tag.
        if (item.remind_status > 0) {
            holder.modifyTag.setVisibility(View.VISIBLE);
            int status = item.remind_status;
            if (status == 1) {
                holder.modifyTag.setText("售");
            } else if (status == 2) {
                holder.modifyTag.setText("会");
            } else if (status == 3) {
                holder.modifyTag.setText("负");
            } else if (status == 4) {
                holder.modifyTag.setText("进");
            }
        } else {
            holder.modifyTag.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds a row's child views so that getView can skip findViewById when a row view is recycled.
     */
    private class StockDetailHolder {
        TextView modifyTag; // 用于标识数据是否经过修改
        TextView code;// 商品条码
        TextView productName;// 产品名字
        TextView stockNum;// 数量
        TextView storageNum; // 库存
        TextView buyPrice;// 要进货的价格
        TextView money;// 小计
        ImageView deleteButton;  // 删除按钮
        TextView giveaway;//  赠品
    }
}
