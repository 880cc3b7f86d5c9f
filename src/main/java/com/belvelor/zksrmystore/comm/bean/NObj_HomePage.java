/*
 * Serializable home page summary. The two warning counts are boxed Integers starting at 0, and the
 * three sales totals are doubles starting at 0.0.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class NObj_HomePage implements Serializable {
    private static final long serialVersionUID = 1L;


    // 库存预警商品数
    public Integer stock_warn_p_count = 0;
    // 过期销售预警商品数
    public Integer sale_warn_p_count = 0;
    // 前一天销售额
    public double previousDayTotal;
    // 前一月销售额
    public double previousMonthTotal;
    // 前一周销售额
    public double previousWeekTotal;
}
