/*
 * Account ids and type, plus balance, frozen, available, income and pay figures, all held as
 * strings.
 */
package com.belvelor.zksrmystore.comm.bean;

public class AccountBean {
    public int id;
    public int user_id;
    public int user_type;
    public int cash_type;
    public String paypassword;
    public String balance_money;
    public String frozen_money;
    public String available_money;
    public String total_income;
    public String total_pay;
}
