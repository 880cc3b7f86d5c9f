/*
 * Holds one product type as a numeric id and a name, read through plain getters.
 */
package com.belvelor.zksrmystore.comm.bean;

/**
 * 商品类型（User.productTypeList），type_id 对应商品的 is_weigh。
 */
public class ProductTypeBean {
	public int type_id;
	public String type_name;

	public int getType_id() {
		return type_id;
	}

	public String getType_name() {
		return type_name;
	}
}
