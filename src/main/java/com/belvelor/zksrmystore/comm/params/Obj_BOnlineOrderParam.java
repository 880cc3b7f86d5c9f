/*
 * Extends the paging request with order filter fields. Numeric filters default to 0 and string
 * filters to empty strings rather than null.
 */
package com.belvelor.zksrmystore.comm.params;

public class Obj_BOnlineOrderParam extends CommPageParams {

    public int sid = 0;
    public int srlId = 0;
    public int status = 0;
    public int payType = 0;
    public String AlipayNo = "";
    public String TenpayNo = "";
    public String PayDetail = "";
    public String BeginTime = "";
    public String EndTime = "";
}
