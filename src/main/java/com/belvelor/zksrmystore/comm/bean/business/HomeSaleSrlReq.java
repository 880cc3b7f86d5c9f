/*
 * Request with a date range and sid, defaulting to empty strings and 0.
 */
package com.belvelor.zksrmystore.comm.bean.business;

public class HomeSaleSrlReq {
    public String queryBeginDate = "", queryEndDate = "";
    public int sid = 0;// 商家id
}
