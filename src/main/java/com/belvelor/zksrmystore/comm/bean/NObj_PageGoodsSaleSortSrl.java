/*
 * Pages of NObj_GoodsSaleSortSrl rows, using NObj_PageB's page number, size, rows and total
 * unchanged.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 商品销售排行
 */
public class NObj_PageGoodsSaleSortSrl extends NObj_PageB<NObj_GoodsSaleSortSrl> implements
		Serializable {
	private static final long serialVersionUID = 1L;

}
