/*
 * One member card operation: store, user, employee, member and sale ids, plus its type and time.
 * Amounts are kept as strings defaulting to "0.0", covering bank, third-party, cash, points,
 * Alipay and Tenpay. The Alipay and Tenpay field names start with a capital letter and must stay
 * as spelled to match their data keys. opt_time, sale_srl and the names default to null.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class NObj_BVipCardsHis implements Serializable {

    public int id = 0;

    public int sid = 0;

    public int uid = 0;

    public int eid = 0;

    public int vid = 0;

    public int sale_id = 0;

    public int opt_type = 0;

    public String opt_time;

    public String opt_money = "0.0";

    public String aft_money = "0.0";

    public String realey_money = "0.0";

    public String bank_payed = "0.0";

    public String third_payed = "0.0";

    public String cash_payed = "0.0";

    public String cash_gotten = "0.0";

    public String cash_chged = "0.0";

    public String sco_payed = "0.0";

    public String sco_cost = "0.0";

    public String AlipayPayed = "0.0";

    public String TenpayPayed = "0.0";

    public String payment = "";

    public String AlipayNo = "";

    public String TenpayNo = "";

    public String sale_srl;

    public String opt_type_name;

    public String store_name;

    public String vip_name;

    public String vip_phone;

    public String give_money = "0.0";

    public String emp_name;
    public String detail_explain = "";
    public String remark;
}
