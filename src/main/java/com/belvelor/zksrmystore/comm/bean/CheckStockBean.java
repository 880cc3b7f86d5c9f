/*
 * One item in a stock check: position index, product name and code. The constructor takes index
 * first, then name, then code.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 盘点商品Bean
 */
public class CheckStockBean implements Serializable {
    public String productName = "";
    public String ProductCode = "";
    public int index;

    public CheckStockBean(int index, String productName, String productCode) {
        this.index = index;
        this.productName = productName;
        this.ProductCode = productCode;
    }
}
