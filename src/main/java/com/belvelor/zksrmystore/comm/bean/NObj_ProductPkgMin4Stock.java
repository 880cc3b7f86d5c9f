/*
 * One component item of a package product, with prices as strings. NObj_ProductMin4Stock builds
 * one of these for the product itself, with atom_product_num "1".
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 添加套包商品实体 精简商品信息实体
 */
public class NObj_ProductPkgMin4Stock implements Serializable {
    public int id = 0;
    public int atom_product_id = 0;
    public String product_code = "";
    public String product_name = "";
    public String stock_price;
    public String sale_price;
    public String vip_price;
    public String shelf_dys="";
    //该商品添加商品时  一个为多少商品
    public String atom_product_num="0";

    public  int is_weighed=0;
}
