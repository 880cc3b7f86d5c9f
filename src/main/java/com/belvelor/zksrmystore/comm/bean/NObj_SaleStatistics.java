/*
 * Serializable sales summary: a count plus money totals held as strings, each starting as "0"
 * through String.valueOf(0).
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class NObj_SaleStatistics implements Serializable  {
    private static final long serialVersionUID = 1L;
    public int sale_count = 0;
    public String real_money = String.valueOf(0);
    public String stock_money = String.valueOf(0);
    public String profit_money = String.valueOf(0);
}
