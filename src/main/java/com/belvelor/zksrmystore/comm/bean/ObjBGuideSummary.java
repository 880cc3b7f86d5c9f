/*
 * Overall guide totals with the same total fields as ObjBGuideSrl except total_category, plus the
 * per-guide rows in guideList. guideList starts null rather than empty.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.List;

/**
 * 描述:导购员汇总对象
 */

public class ObjBGuideSummary {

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

    // 提成列表
    public List<ObjBGuideSrl> guideList = null;

}
