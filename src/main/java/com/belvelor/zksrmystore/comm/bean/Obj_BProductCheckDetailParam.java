/*
 * Paged query parameters over CommPageParams, filtering by sid, productId, queryText and a
 * begin/end date range.
 */
package com.belvelor.zksrmystore.comm.bean;

public class Obj_BProductCheckDetailParam extends  CommPageParams{
    public int sid;
    public  int productId;
    public String queryText;
    public String queryBeginDate="";
    public String queryEndDate="";

}
