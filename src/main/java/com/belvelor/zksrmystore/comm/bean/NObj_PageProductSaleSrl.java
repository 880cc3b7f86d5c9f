/*
 * Pages of Nobj_SaleSrlDetail rows with NObj_PageB's fields, made Serializable.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 商品销售单
 */
public class NObj_PageProductSaleSrl extends NObj_PageB<Nobj_SaleSrlDetail> implements Serializable {
	private static final long serialVersionUID = 1L;
}
