/*
 * One bank entry: numeric id plus its code and display name.
 */
package com.belvelor.zksrmystore.comm.bean;

public class BankBean {
    public int id;
    public String bank_code;
    public String bank_name;
}
