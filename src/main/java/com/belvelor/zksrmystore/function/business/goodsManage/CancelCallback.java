/*
 * Resumes camera decoding on the scan screen when the product cache manager reports that handling
 * a search result was cancelled.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

import com.belvelor.zksrmystore.comm.func.ProductCacheMgr;

class CancelCallback implements ProductCacheMgr.CancelListener {
    final SearchResultCallback owner;

    CancelCallback(SearchResultCallback callback) {
        owner = callback;
    }

    @Override
    public void onCancel() {
        owner.scanAct.restartScanning();
    }
}
