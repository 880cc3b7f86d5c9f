/*
 * One sale line credited to a guide, with quantities and money as decimal strings defaulting to
 * "0.0".
 */
package com.belvelor.zksrmystore.comm.bean;

/**
 * 描述:导购员提成明细对象
 */

public class ObjBGuideCommDetail {
    public int id = 0;
    /**
     * 导购员id
     */
    public int guide_emp_id = 0;
    /*订单号*/
    public String srl = "";
    public String order_time = "";
    public int product_id = 0;
    public String product_name = "";
    public String product_code = "";
    public String sale_price  = "0.0";
    /*销售数量*/
    public String sale_num = "0.0";
    /*本次操作金额*/
    public String real_money = "0.0";
    //提成单状态 0未计算提成 1已计算提成 2删除提成
    public int status  = 0;
    /**
     * status_str is set independently of status; nothing in this class derives one from the other.
     */
    public String status_str  = "";
    /*提成金额*/
    public String commission_money = "0.0";
}
