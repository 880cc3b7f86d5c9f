/*
 * Carries one serial-numbered product unit with its store, product, sale and purchase details as
 * public fields, each initialized so that none starts null.
 */
package com.belvelor.zksrmystore.comm.bean;

public class NObj_ProductImei {
    public int id = 0;
    public int uid = 0;
    public int sid = 0;
    public String sname = "";
    public int eid = 0;
    public String ename = "";
    public int pid = 0;
    public String pname = "";
    public String pcode = "";
    public String serial_number = "";
    /**
     * state and state_str are separate fields, and nothing in this class keeps them consistent.
     */
    public int state = 0;
    public String state_str = "";
    public int sale_srl_id = 0;
    public String sale_srl = "";
    /**
     * Money strings default with different precision: "0.00" here, "0.0" for purchase_price, and
     * empty for payrel_money.
     */
    public String sale_price = "0.00";
    public String real_money = "0.00";
    public String payrel_money = "";
    public String discount_rate = "0";
    public int vip_id = 0;
    public String vip_name = "";
    public String sale_date = "";
    public int purchase_sid = 0;
    public String purchase_sname = "";
    public String purchase_srl = "";
    public int purchase_srl_id = 0;
    public String purchase_price = "0.0";
    public String purchase_date = "";
    public int sup_id = 0;
    public String sup_name = "";
    public String add_date = "";
}
