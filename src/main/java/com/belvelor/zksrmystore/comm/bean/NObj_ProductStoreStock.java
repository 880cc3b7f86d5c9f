/*
 * Serializable per-store stock and price record for one product; quantities and prices are strings
 * with no default, so they start null.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class NObj_ProductStoreStock implements Serializable {
    public int id = 0;
    public int uid = 0;
    public int pid = 0;
    public int sid = 0;
    public String store_name = "";
    public String stock_qty;
    public String stay_qty;
    public String sale_price;
    public String vip_price;
    public String check_last_time = "";
}
