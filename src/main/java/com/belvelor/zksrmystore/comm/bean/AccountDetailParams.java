/*
 * Inherits paging defaults, then adds user type and a begin and end date.
 */
package com.belvelor.zksrmystore.comm.bean;

public class AccountDetailParams extends CommPageParams {
    public int userType;
    public String queryBeginDate;
    public String queryEndDate;
}
