/*
 * Handles OK on the save confirmation. It copies the activity's adapter lines into its order,
 * wraps that order alone in an Obj_ProductStorageSrl and posts it: status -1 orders go to
 * submitEmployeeStock, all others to submitSupplierStorage. SubmitResponseListener gets the reply
 * and reads isEdit and the activity back through this object. Cancel does nothing.
 */
package com.belvelor.zksrmystore.function.business.stock;

import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.Obj_ProductStorageSrl;
import com.belvelor.zksrmystore.net.DJ_API;

import java.util.ArrayList;

class StockSubmitConfirmListener implements BaseDialogFragment.DialogListener {
    final StockDetailAct activity;
    final boolean isEdit;

    StockSubmitConfirmListener(StockDetailAct activity, boolean isEdit) {
        this.activity = activity;
        this.isEdit = isEdit;
    }

    @Override
    public void onOkClick() {
        final StockDetailAct host = activity;
        host.stockSrl.detailList = host.detailAdapter.getBeanList();
        ArrayList<NObj_ProductStockSrl> srlList = new ArrayList<>();
        srlList.add(activity.stockSrl);
        Obj_ProductStorageSrl stockSrl = new Obj_ProductStorageSrl();
        stockSrl.srlList = srlList;
        String url = activity.status != -1 ? "business/stock/submitSupplierStorage" : "business/stock/submitEmployeeStock";
        DJ_API.instance().post(activity.context, url, stockSrl, NObj_ProductStockSrl.class, new
                SubmitResponseListener(this), true);
    }

    @Override
    public void onCancelClick() {

    }
}
