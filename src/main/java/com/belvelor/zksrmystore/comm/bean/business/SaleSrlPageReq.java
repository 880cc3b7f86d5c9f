/*
 * Paged filter with sid, product_id, vip_id, sale_id, eid and a begin/end date range; ids left
 * unset stay 0.
 */
package com.belvelor.zksrmystore.comm.bean.business;

import com.belvelor.zksrmystore.comm.bean.CommPageParams;

public class SaleSrlPageReq extends CommPageParams {

    public int sid;
    public int product_id;
    public int vip_id;
    public int sale_id;
    public int eid;// 营业员id
    public String queryBeginDate, queryEndDate;
}
