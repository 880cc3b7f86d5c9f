/*
 * One bound bank card: card number, type and bank. It also holds the owner's phone and ID, user
 * ids, and CVV2 and expiry for credit cards.
 */
package com.belvelor.zksrmystore.comm.bean;

public class BankBindCardBean {
    public int id;
    public String userno;
    public String bindid;
    public String bankcardnum;
    /**
     * 银行卡类型：1.借记卡；2.信用卡
     */
    public String cardtype;
    public String cardname;
    public String bankcode;
    public String bankname;
    public String mobilephone;
    public String idcard;
    public int user_id;
    public int user_type;
    public String cvv2;
    public String expiredate;
}
