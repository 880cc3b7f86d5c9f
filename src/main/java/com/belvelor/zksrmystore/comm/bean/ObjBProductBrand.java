/*
 * Serializable brand record in which id and uid start at 0 and the brand name and description
 * start empty.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 描述：商品品牌对象
 */

public class ObjBProductBrand implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id = 0;
    public int uid = 0;
    /**
     * 品牌名字
     */
    public String brand_name = "";
    /**
     * 品牌详情
     */
    public String brand_desc = "";
}
