/*
 * Click handler for a row's delete button. It keeps the adapter and the row position, then shows a
 * ConfirmDialog whose OK path, through ConfirmDeleteListener, deletes that position.
 */
package com.belvelor.zksrmystore.function.business.goodsWarehousing;

import android.view.View;

import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;

class DeleteClickListener implements View.OnClickListener {
    final StockDetailAdapter adapter;
    final int position;

    DeleteClickListener(StockDetailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ConfirmDialog dialog = new ConfirmDialog(adapter.mContext,
                "确定删除该商品吗？", new ConfirmDeleteListener(this));
        dialog.show();
    }
}
