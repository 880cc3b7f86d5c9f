package com.belvelor.zksrmystore.comm.bean.product;

import java.io.Serializable;
import java.util.List;

/**
 * Quantities are strings with defaults such as "0" and "0.000"; productSnsList stays null until
 * assigned.
 */
public class ObjBProductStoreTransfer implements Serializable {

    public int id = 0, from_sid = 0, to_sid = 0, pid = 0, eid = 0; // 转起始商家ID：from_sid 转入商家ID：to_sid 产品ID:pid 操作人ID：eid
    public String srl = "", from_store_name = "", to_store_name = "", product_name = "", product_code = "", stock_qty = "0",
            stock_qty_real = "0.000", real_qty = "0.000", create_date = "", transfer_name = "", remark = "",
            before_stock_qty_to = "0", before_stock_qty_from = "0"; // 库单编号:srl 转门店名称:from_store_name 转给门店名称：to_store_name 产品名称：product_name 产品条码：product_code 转门店后库存：before_stock_qty_from
    // 转门店后库存（实际）：before_stock_qty_to库存：stock_qty_real 数量：real_qty 操作时间：create_date 操作人：transfer_name 转库说明：remark
    public int status = 0; // 当前产品出库状态 0 待转出 1已转出 2待接收 3已接收
    public List<String> productSnsList;// 将要接收的产品sn列表
    public boolean local_is_check = false;// 本地添加字段

    /**
     * The product name is returned so that a list of these can show names directly.
     */
    @Override
    public String toString() {
        return product_name;
    }
}
