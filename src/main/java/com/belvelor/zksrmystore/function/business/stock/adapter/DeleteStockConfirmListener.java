/*
 * Handles the answer to the delete-confirmation dialog: OK posts the stock id to the delete
 * endpoint, and the result goes to a DeleteStockResponseListener.
 */
package com.belvelor.zksrmystore.function.business.stock.adapter;

import com.belvelor.util.widget.BaseDialog.DialogListener;
import com.belvelor.zksrmystore.net.DJ_API;

import java.util.HashMap;
import java.util.Map;

class DeleteStockConfirmListener implements DialogListener {

    final DeleteStockClickListener clickListener;

    DeleteStockConfirmListener(DeleteStockClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onOkClick() {
        // 调用删除接口
        if (clickListener.srl != null) {
            Map<String, Object> params = new HashMap<>();
            // The server identifies the order to delete only by its id, sent as "stockId".
            params.put("stockId", clickListener.srl.id);
            DJ_API.instance().post(clickListener.adapter.mContext, "business/stock/deleteEmployeeStock", params, Object.class, new DeleteStockResponseListener(this), true);
        }
    }

    @Override
    public void onCancelClick() {
    }
}
