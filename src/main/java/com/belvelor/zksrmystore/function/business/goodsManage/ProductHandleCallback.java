/*
 * Receives the outcome of handling a product cache search for one scanned code. An empty result
 * opens the scan screen's not-found dialog for that code. A found product is stored on the scan
 * screen, and then handleProductFound acts on it according to the current scan mode.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

import com.belvelor.util.LogUtils;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.func.ProductCacheMgr;

class ProductHandleCallback implements ProductCacheMgr.ProductHandleListener {
    final SearchResultCallback owner;

    ProductHandleCallback(SearchResultCallback callback) {
        owner = callback;
    }

    @Override
    public void onProductEmptyResult(String code) {
        owner.scanAct.showNotFoundDialog(code);
    }

    @Override
    public void onProductHandle(NObj_ProductApp item) {
        // 查找到商品，开始处理
        owner.scanAct.product = item;
        LogUtils.logWarn("reqProductSearch: 查找商品，开始处理");
        // handleProductFound returns early when product is null, so the product must be stored on
        // the screen before this call.
        owner.scanAct.handleProductFound(owner.code);
    }
}
