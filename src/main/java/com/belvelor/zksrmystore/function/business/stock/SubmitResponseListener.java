/*
 * Handles the reply to a save. After an edit-mode save (isEdit true), success shows a toast and
 * then closes the activity when no lines remain, or otherwise leaves edit mode. A save with isEdit
 * false does nothing on success. Failure always shows the server message.
 */
package com.belvelor.zksrmystore.function.business.stock;

import android.widget.Toast;

import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

class SubmitResponseListener implements VolleyFactory.BaseRequest<NObj_ProductStockSrl> {
    final StockSubmitConfirmListener owner;

    SubmitResponseListener(StockSubmitConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void requestSucceed(int statusCode, final NObj_ProductStockSrl stockSrl) {
        if (owner.isEdit) {
            ToastUtils2.showShortToast(owner.activity.context, "修改成功");
            // 列表为空时关闭页面,否则退出编辑模式
            if (owner.activity.detailAdapter.getCount() == 0) {
                owner.activity.finish();
            } else {
                owner.activity.setEditMode(false);
            }
        }
    }

    @Override
    public void requestFailed(int code, String message) {
        Toast.makeText(owner.activity, message, Toast.LENGTH_SHORT).show();
    }
}
