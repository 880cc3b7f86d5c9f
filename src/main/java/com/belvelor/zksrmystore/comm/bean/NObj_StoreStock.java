/*
 * Serializable per-store stock summary in which quantity, money and the day, week and month totals
 * are doubles starting at 0, not strings.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class NObj_StoreStock implements Serializable {
    private static final long serialVersionUID = 1L;
    public int uid = 0;
    public int sid = 0;
    public String store_name = "";
    public double stock_qty = 0;
    public double stock_money = 0;
    public double sale_money = 0;


    // 库存饱和度
    public double dayTotal = 0;
    public double weekTotal = 0;
    public double monthTotal = 0;
}
