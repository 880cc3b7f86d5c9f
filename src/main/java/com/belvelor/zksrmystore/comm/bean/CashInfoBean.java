/*
 * Groups account info and registration info with three cash-withdrawal fee amounts held as
 * strings.
 */
package com.belvelor.zksrmystore.comm.bean;

public class CashInfoBean {
    public AccountBean bAccountInfo;
    public String thridCashFee;
    public String djBearCashFee;
    public String userBearCashFee;
    public AccountAuthBean bYeepayRegistInfo;
}
