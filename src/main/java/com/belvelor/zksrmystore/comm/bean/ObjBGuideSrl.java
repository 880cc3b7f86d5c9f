/*
 * Serializable per-guide commission totals row. Money and quantity totals are decimal strings
 * starting at "0.0", while the order and category counts are ints starting at 0.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 描述:导购员提成列表基本信息对象
 */

public class ObjBGuideSrl implements Serializable {
    private static final long serialVersionUID = 1L;

    public int guide_emp_id = 0;
    public String guide_emp_name = "";
    public String guide_login_name = "";

    /**
     * Each total, including guest_unit_price, is stored as given; this class computes none of them
     * from the others.
     */
    public String total_sale_num = "0.0";
    /**
     * 赠送商品总数
     */
    public String total_given_num = "0.0";
    /*进货总金额*/
    public String total_stock_money = "0.0";
    /*提成总金额*/
    public String total_commission = "0.0";
    /*销售总金额*/
    public String total_real_money = "0.0";
    /*利润总金额*/
    public String total_profit_money = "0.0";
    /*总订单数*/
    public int total_order_num = 0;
    /*客单价*/
    public String guest_unit_price = "0.0";
    /*商品种类数*/
    public int total_category = 0;

}
