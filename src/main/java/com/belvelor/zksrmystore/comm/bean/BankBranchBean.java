package com.belvelor.zksrmystore.comm.bean;

/**
 * Bank branch entry.
 */
public class BankBranchBean {
    /**
     * 	banknamecode	银行开户分支行编码	string
     */
    public String banknamecode;
    /**
     * 	bankname	银行开户分支行名称	string
     */
    public String bankname;
}
