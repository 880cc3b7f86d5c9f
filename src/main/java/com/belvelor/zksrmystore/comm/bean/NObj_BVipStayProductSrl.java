/*
 * Serializable row of a stored product for a member. Unlike NObj_BProductStay, it uses Integer,
 * Date and BigDecimal, so every field starts null instead of zero.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class NObj_BVipStayProductSrl implements Serializable {
    private static final long serialVersionUID = 1L;

    // Fields

    public Integer id;
    public String vip_name;
    public Date order_time;
    public BigDecimal total_num;
    public BigDecimal take_num;
    public BigDecimal surplus_num;
    public Integer status;
    public String store_name;
    public String vip_code;

    // Constructors

    /**
     * default constructor
     */
    public NObj_BVipStayProductSrl() {
    }
}
