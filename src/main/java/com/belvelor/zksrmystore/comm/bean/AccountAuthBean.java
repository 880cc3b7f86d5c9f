/*
 * Data for setting up a payment account. It holds the pay password, ledger number, bank account
 * and ID details, and the license and legal person for businesses. It also has bank location
 * codes, the modification status and message, and an SMS code with its type.
 */
package com.belvelor.zksrmystore.comm.bean;

public class AccountAuthBean {
    public String paypassword;
    public String ledgerno;
    public String accountname;
    public String bankaccountnumber;
    public String bankaccounttype;
    public String idcard;

    public String signedname;

    public String legalperson;
    public String businesslicence;
    /**
     * 企业会员 ENTERPRISE_CUSTOMER
     * 个人会员  NATURAL_PERSON
     */
    public String customertype;

    public String bindmobile;

    /**
     * The province, city and branch each appear as both a code and a name.
     */
    public String bankprovincecode;
    public String bankcitycode;
    public String banknamecode;
    public String bankname;
    public String bankcode;
    public String bankprovince;
    public String bankcity;
    public String bank;

    public int user_type;
    public int user_id;
    public int modifystatus;
    public String modify_msg;

    /**
     * smsType and smsCode travel with the rest of the fields in one object.
     */
    public int smsType;
    public String smsCode;

    public String linkman;
}
