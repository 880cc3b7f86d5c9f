/*
 * Serializable JavaBean for one wholesale product entry. It holds code, name, specifications,
 * picture names and URL, stock and sales figures, wholesale price and minimum quantity. All fields
 * are private and reached through getters and setters that pass values through unchanged. The ids
 * and counts are ints, wholesaleMinNum is a double, and the remaining figures are strings.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class Obj_WholeSaleProduct implements Serializable {

    private static final long serialVersionUID = 1L;
    private int cid;
    /**
     * hasPic is an int; nothing here limits it to 0 and 1.
     */
    private int hasPic;
    private int id;
    private String picNewName;
    private String picOldName;
    private String picUrl;
    private int proCount;
    private String productCode;
    private String productName;
    private String specifications;
    /**
     * stockQty, storeLastBuyingPrice, storeRecentSales and storeStockQty are strings, so
     * arithmetic needs parsing, and each is null until set.
     */
    private String stockQty;
    private String storeLastBuyingPrice;
    private String storeRecentSales;
    private String storeStockQty;
    private int uid;
    /**
     * As a double, wholesaleMinNum can hold a fractional minimum such as 0.5; it reads 0.0 until
     * set.
     */
    private double wholesaleMinNum;
    private String wholesalePrice;


    /**
     * Getters return the stored values with no formatting or null substitution.
     */
    public int getCid() {
        return cid;
    }

    public int getHasPic() {
        return hasPic;
    }

    public int getId() {
        return id;
    }

    public String getPicNewName() {
        return picNewName;
    }

    public String getPicOldName() {
        return picOldName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getProCount() {
        return proCount;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getSpecifications() {
        return specifications;
    }

    public String getStockQty() {
        return stockQty;
    }

    public String getStoreLastBuyingPrice() {
        return storeLastBuyingPrice;
    }

    public String getStoreRecentSales() {
        return storeRecentSales;
    }

    public String getStoreStockQty() {
        return storeStockQty;
    }

    public int getUid() {
        return uid;
    }

    public double getWholesaleMinNum() {
        return wholesaleMinNum;
    }

    public String getWholesalePrice() {
        return wholesalePrice;
    }

    /**
     * Setters store their arguments without validation, so a negative proCount or a null name is
     * kept as given.
     */
    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setHasPic(int hasPic) {
        this.hasPic = hasPic;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPicNewName(String picNewName) {
        this.picNewName = picNewName;
    }

    public void setPicOldName(String picOldName) {
        this.picOldName = picOldName;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setProCount(int proCount) {
        this.proCount = proCount;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public void setStockQty(String stockQty) {
        this.stockQty = stockQty;
    }

    public void setStoreLastBuyingPrice(String storeLastBuyingPrice) {
        this.storeLastBuyingPrice = storeLastBuyingPrice;
    }

    public void setStoreRecentSales(String storeRecentSales) {
        this.storeRecentSales = storeRecentSales;
    }

    public void setStoreStockQty(String storeStockQty) {
        this.storeStockQty = storeStockQty;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setWholesaleMinNum(double wholesaleMinNum) {
        this.wholesaleMinNum = wholesaleMinNum;
    }

    public void setWholesalePrice(String wholesalePrice) {
        this.wholesalePrice = wholesalePrice;
    }

    /**
     * Static accessor for the serialVersionUID constant; it always returns 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
