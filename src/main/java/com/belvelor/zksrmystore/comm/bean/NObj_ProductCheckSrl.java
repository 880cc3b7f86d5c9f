/*
 * Holds one stock-check record as plain public fields, with money and sum values kept as decimal
 * strings that default to "0" and counts defaulting to zero.
 */
package com.belvelor.zksrmystore.comm.bean;

public class NObj_ProductCheckSrl {
    public String srl = "";
    public String ck_time = "";
    public int sid;
    public int check_id;
    public String store_name  = "";
    public String check_name = "";
    public String break_money = "0";
    public int item_num = 0;
    public int pankui;
    public int panying;
    public String book_sum = "0";
    public String real_sum = "0";
    public String stay_sum = "0";
    public String order_from = "";
}
