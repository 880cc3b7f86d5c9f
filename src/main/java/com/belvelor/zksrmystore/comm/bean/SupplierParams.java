/*
 * Paged supplier query limited to one store id, which defaults to 0.
 */
package com.belvelor.zksrmystore.comm.bean;

/**
 * 供货商参数
 * 
 *
 */
public class SupplierParams extends CommPageParams {
	public int sid=0;
}
