/*
 * Relays a product cache search for one scanned code back to the scan screen. Results go with the
 * code to dealReqProductSearch, which reports through ProductHandleCallback or CancelCallback, and
 * a failed search restarts decoding.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.func.ProductCacheMgr;

import java.util.ArrayList;
import java.util.List;

class SearchResultCallback implements ProductCacheMgr.SearchResultListener {
    final ProductScanAct scanAct;
    final ProductCacheMgr mgr;
    final String code;

    SearchResultCallback(ProductScanAct act, ProductCacheMgr cacheMgr, String scannedCode) {
        scanAct = act;

        mgr = cacheMgr;
        code = scannedCode;
    }

    @Override
    public void onSearchResut(List<NObj_ProductApp> list) {
        mgr.dealReqProductSearch(code, (ArrayList) list, new ProductHandleCallback(this), new CancelCallback(this));
    }

    @Override
    public void onSearchResutFailed() {
        scanAct.restartScanning();
    }
}
