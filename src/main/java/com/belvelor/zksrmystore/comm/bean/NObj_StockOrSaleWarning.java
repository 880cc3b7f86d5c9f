/*
 * Serializable stock or sales warning row for one product in a store, with quantities, rates and
 * money kept as strings.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class NObj_StockOrSaleWarning implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public int uid;
    public int sid;
    // -1是 0零销售 1零库存
    public int zero_stock_num;


    public int product_id;
    public String product_code;
    public String product_name;
    public String stock_qty;
    public String sale_rate;

    //预计可售天数
    public String sale_days;


    public int  product_item_num;
    /**
     *销售(num)
     */
    public String sale_num;
    public String stock_money;
    public String sum_stock_money;
    public String store_name;
    // 待清算
    public int warningCount;
}
