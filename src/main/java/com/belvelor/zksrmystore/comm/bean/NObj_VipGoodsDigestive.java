/*
 * Serializable record of one member's purchase of a product, with its day counts, expiry date and
 * guide. Every field is initialized, so none starts null.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class NObj_VipGoodsDigestive implements Serializable {
    private static final long serialVersionUID = 1L;

    public int vid = 0;
    public String vip_name = "";
    public String contact_phone = "";
    public String vip_code = "";
    public String pid = "";
    public String product_name = "";
    public String product_code = "";
    public String product_pinyin_code = "";
    public int sale_num = 0;
    public String sale_date = "";
    /**
     * consumption_days and consumption_day are separate fields differing by one letter, and only
     * the latter carries a comment here.
     */
    public int consumption_days = 0;
    public String expired_date = "";
    //到期提醒天数
    public int consumption_day = 0;
    //导购ID
    public int guide_emp_id = 0;
    //导购名称
    public String guide_emp_name = "";
}
