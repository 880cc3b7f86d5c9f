package com.belvelor.zksrmystore.function.business.goodsManage.zxing.view;

import f.b.c.n;
import f.b.c.o;

/**
 * 将发现的可能result点交给指定的view显示。
 */
public final class ViewfinderResultPointCallback implements o {

    private final ViewfinderView view;

    public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
        this.view = viewfinderView;
    }

    /**
     * Each reported point is passed straight to the view; it is shown on the next onDraw and
     * cleared after two frames.
     */
    @Override
    public void a(n point) {
        view.addPossibleResultPoint(point);
    }
}
