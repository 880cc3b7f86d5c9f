/*
 * One product model inside a group-buy. Prices, quantities and units are strings that default to
 * an empty string. buy_num is an int defaulting to 0. GroupbuyBean.getUnEmptyProModelLst keeps
 * only items whose buy_num is above 0, so an untouched item is left out. express_money has no
 * default and may be null.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class GroupbuyProductBean implements Serializable {

    public int id;  //团购商品中间表ID
    public int activity_id;
    public String pic_url = "";
    public String pic_domain = "";
    public String model = "";
    public String specifications = "";
    public String max_buy_num = "";
    public String sale_price = "";
    public String group_price = "";
    public String original_price = "";
    public String sale_num = "";
    public String single_unit = "";
    public String complete_unit = "";
    public String min_buy_num = "";
    public String total_amount = "";
    public String remark = "";
    public String surplus_num = "";


    //下面三个
    public int buy_num;// 购买数量
    public int express_type;
    public String express_money;

    //出去购物车的
    public int apid;

    /**
     * Returns the int id boxed as an Integer.
     */
    public Integer getId() {
        return id;
    }
}
