/*
 * Holds an existing transfer document set through setSrl and derives a correction document from
 * it. The result copies both stores, links back through orig_srl and is marked srl_type 1. It
 * keeps only lines whose corrected quantity differs from the received one, with stock_qty carrying
 * that difference.
 */
package com.belvelor.zksrmystore.function.my.productTransfer;

import com.belvelor.util.StringUtils;
import com.belvelor.zksrmystore.comm.bean.product.ObjBProductStoreTransfer;
import com.belvelor.zksrmystore.comm.bean.product.ObjBProductStoreTransferSrl;

import java.util.ArrayList;
import java.util.List;

/**
 * Title：商品调货保存实体构建类<BR>
 */
public class ProductTransferSrlBuilder {
    private static ProductTransferSrlBuilder INSTANCE = new ProductTransferSrlBuilder();
    private ObjBProductStoreTransferSrl       srl     = null;

    private ProductTransferSrlBuilder() {

    }

    public static ProductTransferSrlBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * 构建纠错单据
     */
    public ObjBProductStoreTransferSrl buildCorrectionSrl() {
        // Returns null until setSrl has supplied a source document.
        if (srl == null) {
            return null;
        }
        ObjBProductStoreTransferSrl result = new ObjBProductStoreTransferSrl();
        // Id and number are cleared instead of copied from the source.
        result.id = 0;
        result.srl = "";
        result.from_sid = srl.from_sid;// 设置单据头供货门店
        result.from_store_name = srl.from_store_name;
        result.to_sid = srl.to_sid;
        result.to_store_name = srl.to_store_name;
        result.orig_srl = srl.srl;
        result.srl_type = 1;// 纠错

        // 重新设置商品信息
        List<ObjBProductStoreTransfer> productList = new ArrayList<ObjBProductStoreTransfer>();
        // Rows are the source document's own objects, changed in place, so building also
        // overwrites stock_qty in the stored srl.
        for (ObjBProductStoreTransfer transfer : srl.productList) {
            // A row with id 0 carries its full corrected quantity.
            if (transfer.id == 0) {// 新增
                transfer.stock_qty = transfer.stock_qty_real;
                productList.add(transfer);
                continue;
            }
            try {
                double stockQty = Double.parseDouble(transfer.stock_qty);// 实收数量
                double stockRealQty = Double.parseDouble(transfer.stock_qty_real);// 纠错数量
                // Example: received 10 and corrected 8 give -2, which is written back to stock_qty
                // through toPlainString.
                double diff = stockRealQty - stockQty;// 纠正数量-实收数量=差异量
                // Differences within 0.0001 count as none and drop the row. A row whose quantities
                // fail to parse is also left out.
                if (Math.abs(diff) > 0.0001) {// 有差异
                    transfer.stock_qty = StringUtils.toPlainString(diff);
                    productList.add(transfer);
                }
            } catch (Exception e) {
            }
        }

        result.productList = productList;

        return result;
    }

    /**
     * @return the srl
     */
    public ObjBProductStoreTransferSrl getSrl() {
        return srl;
    }

    /**
     * @param srl
     *            the srl to set
     */
    public void setSrl(ObjBProductStoreTransferSrl srl) {
        this.srl = srl;
    }
}
