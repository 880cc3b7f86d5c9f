/*
 * Handles the server reply to a stock order delete. On success it shows a toast and removes the
 * same order object from the list adapter through the chain of click and confirm listeners.
 */
package com.belvelor.zksrmystore.function.business.stock.adapter;

import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

class DeleteStockResponseListener implements VolleyFactory.BaseRequest<Object> {

    final DeleteStockConfirmListener confirmListener;

    DeleteStockResponseListener(DeleteStockConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void requestSucceed(int id, Object obj) {
        ToastUtils2.showShortToast(confirmListener.clickListener.adapter.mContext, "该进货单已经从系统中删除！");

        // 从列表中删除该数据
        confirmListener.clickListener.adapter.removeData(confirmListener.clickListener.srl);
    }

    /**
     * On a failure nothing is done, so the order stays in the list and no message is shown.
     */
    @Override
    public void requestFailed(int code, String error) {

    }
}
