/*
 * Process-wide holder for the transfer being drafted: the supplying and receiving stores plus one
 * ObjBProductStoreTransferSrl whose productList acts as the cart. Screens share it through
 * getInstance. addProduct keeps at most one entry per pid by removing any match first.
 */
package com.belvelor.zksrmystore.function.my.productTransfer;

import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.product.ObjBProductStoreTransfer;
import com.belvelor.zksrmystore.comm.bean.product.ObjBProductStoreTransferSrl;

import java.util.ArrayList;

/**
 * Title：调货商品<br>
 */
public class ProductTransferSession {
    /**
     * Created eagerly, so the same instance and its contents last for the life of the process.
     * clearProducts empties the cart but leaves both stores set.
     */
    private static ProductTransferSession INSTANCE = new ProductTransferSession();
    private ObjBProductStoreTransferSrl transferSrl;
    private NObj_Store fromStore = null;// 供货门店
    private NObj_Store toStore   = null;// 收货门店

    private ProductTransferSession() {
        transferSrl = new ObjBProductStoreTransferSrl();
    }

    public static ProductTransferSession getInstance() {
        return INSTANCE;
    }

    /**
     * Re-adding a pid replaces the old entry and moves it to the top: with [A pid 3, B pid 7],
     * adding B' with pid 7 gives [B', A].
     */
    public void addProduct(ObjBProductStoreTransfer pst) {
        removeProduct(pst);
        transferSrl.productList.add(0, pst);
    }

    public void clearProducts() {
        transferSrl.productList.clear();
    }

    public int getProductCount() {
        return transferSrl.productList.size();
    }

    public ArrayList<ObjBProductStoreTransfer> getProducts() {
        // Returns the session's own list, so changes made by callers show up in the session.
        return (ArrayList<ObjBProductStoreTransfer>) transferSrl.productList;
    }

    public ObjBProductStoreTransferSrl getSrl() {
        return this.transferSrl;
    }

    /**
     * 查询批量包含此串号的商品
     */
    public ObjBProductStoreTransfer findByProductSn(String sn) {
        // The first product whose serial list contains sn wins; the method returns null when none
        // does.
        for (ObjBProductStoreTransfer pst : transferSrl.productList) {
            if (null != pst.productSnsList) {
                for (String s : pst.productSnsList) {
                    if (sn.equals(s)) {
                        return pst;
                    }
                }
            }
        }
        return null;
    }

    public NObj_Store getFromStore() {
        return this.fromStore;
    }

    public NObj_Store getToStore() {
        return this.toStore;
    }

    public void removeProduct(ObjBProductStoreTransfer pst) {
        boolean isExists = false;
        int index = -1;
        for (ObjBProductStoreTransfer product : transferSrl.productList) {
            index++;
            if (product.pid == pst.pid) {
                isExists = true;
                break;
            }
        }
        if (isExists) {
            // Removal happens after the loop ends, because removing from a list inside a for-each
            // over it would throw ConcurrentModificationException. Only the first pid match is
            // removed.
            transferSrl.productList.remove(index);
        }
    }

    public void setFromStore(NObj_Store store) {
        this.fromStore = store;
    }

    public void setToStore(NObj_Store store) {
        this.toStore = store;
    }

}
