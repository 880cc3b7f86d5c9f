/*
 * Paged list of stock-transfer records, typed through NObj_PageB to ProductAdjustBean.
 */
package com.belvelor.zksrmystore.comm.bean;

/**商品调库列表
 * 
 */
public class ProductAdjustList extends NObj_PageB<ProductAdjustBean> {

	public ProductAdjustList(){
		
	}
	
	
}
