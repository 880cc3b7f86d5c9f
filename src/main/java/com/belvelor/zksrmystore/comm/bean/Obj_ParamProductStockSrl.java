/*
 * Paged query parameters over CommPageParams; the int filters default to 0 and the begin/end date
 * strings to null.
 */
package com.belvelor.zksrmystore.comm.bean;

public class Obj_ParamProductStockSrl extends CommPageParams{
    public int sid;
    public int productId;
    public int stockId;
    public int orderFrom;
    public int supId;
    public int status;
    public String queryBeginDate;
    public String queryEndDate;
}
