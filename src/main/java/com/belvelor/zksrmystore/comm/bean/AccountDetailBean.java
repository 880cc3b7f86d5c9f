/*
 * One account ledger entry: amount, payment status, source, request ids, dates, and the split
 * between account and card payment. Each fee field defaults to "0" except actual_fee, which
 * defaults to an empty string.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class AccountDetailBean implements Serializable {
    public int id = 0;
    public int user_id = 0;
    public int user_type = 0;
    public String amount = "0";
    public int pay_status = 0;
    public String pay_msg = "";
    public int source_type = 0;
    public int source_id = 0;
    public String request_id = "";
    public String externalid = "";
    public String create_date = "";
    public String complete_date = "";
    public int status = 0;
    /**
     * With pay_card_type 1, account_amount covers the payment. With 2, card_amount, cardno and
     * bankcode describe the card part.
     */
    public int pay_card_type = 0; // 1-账户 2-银行卡
    public String cardno = "";
    public String bankcode = "";
    public String account_amount = "0";
    public String card_amount = "0";

    public String third_fee = "0";
    public String dj_fee = "0";
    public String actual_fee = "";
    public String thrid_cash_fee = "0";
    public String dj_bear_cash_fee = "0";
    public String user_bear_cash_fee = "0";
    //yinbaoId
    public String transfer_request_id = "";

    /**
     * These two have no default and stay null unless the data provides them.
     */
    public String source_data;
    public PayDetailSourceBean pay_source;
}
