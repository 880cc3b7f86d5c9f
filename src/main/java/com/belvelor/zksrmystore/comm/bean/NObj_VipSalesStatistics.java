/*
 * Member product sales statistic stored in private fields behind plain getters and setters, with
 * sale_sum and sale_money kept as strings and the ids as ints.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 会员商品统计记录
 */
public class NObj_VipSalesStatistics implements Serializable {

    /**
     * Fields start at Java defaults, ints at 0 and strings at null, so the string getters return
     * null until their setters run.
     */
    private int product_id;
    private String product_name;
    private String product_code;
    private int vip_id;
    private String vip_name;
    private String sale_sum;
    private String sale_money;


    /**
     * Each getter returns the stored value as is, with no formatting or conversion.
     */
    public String getProduct_code() {
        return product_code;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }


    public String getSale_money() {
        return sale_money;
    }

    public String getSale_sum() {
        return sale_sum;
    }

    public int getVip_id() {
        return vip_id;
    }

    public String getVip_name() {
        return vip_name;
    }

    /**
     * Each setter stores its argument unchanged with no checks, so string fields accept null or
     * any text.
     */
    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setSale_money(String sale_money) {
        this.sale_money = sale_money;
    }

    public void setSale_sum(String sale_sum) {
        this.sale_sum = sale_sum;
    }

    public void setVip_id(int vip_id) {
        this.vip_id = vip_id;
    }

    public void setVip_name(String vip_name) {
        this.vip_name = vip_name;
    }
}
