/*
 * Pages of NObj_ProductApp rows with NObj_PageB's fields and defaults, adding only serialization.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 商品列表
 */
public class NObj_PageProductList extends NObj_PageB<NObj_ProductApp> implements Serializable {
	private static final long serialVersionUID = 1L;

}
