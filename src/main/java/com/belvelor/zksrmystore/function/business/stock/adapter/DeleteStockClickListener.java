/*
 * Asks for confirmation before a stock order is deleted from the list: a click shows a confirm
 * dialog whose OK handler is a DeleteStockConfirmListener built around this listener.
 */
package com.belvelor.zksrmystore.function.business.stock.adapter;

import android.view.View;

import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;

class DeleteStockClickListener implements View.OnClickListener {

    /**
     * Kept so that the later confirm and response listeners can reach the adapter's context and
     * the order to remove.
     */
    final StockListAdapter adapter;
    final NObj_ProductStockSrl srl;

    DeleteStockClickListener(StockListAdapter adapter, NObj_ProductStockSrl srl) {
        this.adapter = adapter;
        this.srl = srl;
    }

    @Override
    public void onClick(View v) {
        ConfirmDialog dialog = new ConfirmDialog(adapter.mContext, "请确认是否删除", "进货单被删除后，将不能恢复，您确认要删除该进货单吗？", "确认删除", "不删除",
                new DeleteStockConfirmListener(this));

        dialog.show();
    }
}
