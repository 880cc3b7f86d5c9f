/*
 * Bridges the ZXing decoder to the viewfinder: each candidate point the decoder reports is passed
 * unchanged to the ViewfinderView given at construction, which keeps it for its next draw.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 将发现的可能result点交给指定的view显示。
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

    private final ViewfinderView view;

    public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
        this.view = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        view.addPossibleResultPoint(point);
    }
}
