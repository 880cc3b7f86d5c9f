/*
 * Serializable sales ranking row: store, product and user ids, plus sold count, price, stock, stay
 * quantity, revenue, cost and profit, all as strings.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class NObj_GoodsSaleSortSrl implements Serializable {

    private static final long serialVersionUID = 1L;

    public int sid;

    public int product_id;

    public int uid;

    public String product_code;

    public String product_name;

    public String sale_num;

    public String sale_price;

    public String stock_qty;

    public String stay_qty;

    public String real_money;

    public String stock_price;

    public String profit_money;
}
