/*
 * Pages of NObj_ProductStockDetail rows, taking page number, size, rows and total from NObj_PageB.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 商品库存流水
 */
public class NObj_PageProductStockDetail extends NObj_PageB<NObj_ProductStockDetail> implements
		Serializable {
	private static final long serialVersionUID = 1L;

}
