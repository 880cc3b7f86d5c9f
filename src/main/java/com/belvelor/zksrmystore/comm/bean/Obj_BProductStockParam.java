/*
 * Paged query parameters over CommPageParams; the int filters default to 0 and the two date
 * strings to null.
 */
package com.belvelor.zksrmystore.comm.bean;

public class Obj_BProductStockParam extends CommPageParams {

    public int stockId;
    public int orderFrom;
    public int sid;
    public int status;
    public String queryBeginDate;
    public String queryEndDate;

    public int supId;
    public int product_id;
    public int accountType;

}
