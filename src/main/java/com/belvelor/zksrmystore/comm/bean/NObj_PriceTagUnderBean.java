/*
 * Adds a name, a code and an optional atom_product_num to the price-tag id pair, and offers two
 * factories. The package factory puts the package's own id in atom_product_id, while the product
 * factory sets it to zero.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 条码界面用到的参数
 * 
 */
public class NObj_PriceTagUnderBean extends NObj_PriceTagBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String product_name;// 品名
	public String product_code;// 商品编码
	public String atom_product_num;// 全局码 非必传
	public static NObj_PriceTagUnderBean getBeanFromPackagBean(ObjBProductPackaging mObjBProductPackaging){
        NObj_PriceTagUnderBean mNObj_PriceTagUnderBean = new NObj_PriceTagUnderBean();
        // pid takes the package's atom_product_id and atom_product_id takes the package's own id,
        // the reverse of the field names; atom_product_num stays null.
        mNObj_PriceTagUnderBean.pid = mObjBProductPackaging.atom_product_id;
        mNObj_PriceTagUnderBean.atom_product_id = mObjBProductPackaging.id;

        mNObj_PriceTagUnderBean.product_name=mObjBProductPackaging.getProduct_name();
        mNObj_PriceTagUnderBean.product_code=mObjBProductPackaging.getProduct_code();

        return mNObj_PriceTagUnderBean;
    }

	public static NObj_PriceTagUnderBean getBeanFromProductBean(NObj_ProductApp product){
		NObj_PriceTagUnderBean mNObj_PriceTagUnderBean = new NObj_PriceTagUnderBean();
		// getId returns product_id when it is positive, otherwise the raw id.
		mNObj_PriceTagUnderBean.pid = product.getId();

		mNObj_PriceTagUnderBean.atom_product_id = 0;

		mNObj_PriceTagUnderBean.product_name=product.getProduct_name();
		mNObj_PriceTagUnderBean.product_code=product.getProduct_code();

		return mNObj_PriceTagUnderBean;
	}

}
