/*
 * Serializable product stock and check record with quantities kept as strings and no defaults, so
 * every string field starts null.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class NObj_ProductLostCheckSrl implements Serializable {
    static final long serialVersionUID = 1;
    public int product_id;
    public String product_name ;
    public String product_code;
    public String stock_qty;
    public String stay_qty ;
    public String check_name ;
    public String check_last_time ;
}
