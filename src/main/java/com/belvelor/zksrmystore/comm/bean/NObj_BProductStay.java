/*
 * A stored product awaiting pickup for a member. total_num, take_num and surplus_num are strings
 * defaulting to "0.0". The member, employee and store names default to an empty string.
 * surplus_sum has no default and stays null unless set.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class NObj_BProductStay implements Serializable {
    private static final long serialVersionUID = 1L;

    // Fields

    public int id = 0;
    public int product_id = 0;
    public String product_code = "";
    public String pinyin_code = "";
    public String surplus_num = "0.0";
    public int vip_id = 0;
    public int stay_id = 0;
    public String total_num = "0.0";
    public String take_num = "0.0";
    public String order_time = "";
    public int status = 0;
    public String vip_name = "";
    public String vip_code = "";
    public String vip_phone = "";
    public String emp_name = "";
    public String store_name = "";
    public String product_name = "";
    public String remark = "";
    public String login_name = "";
    public String surplus_sum;
}
