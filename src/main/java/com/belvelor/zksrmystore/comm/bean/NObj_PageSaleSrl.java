/*
 * Pages of Nobj_SaleSrl rows, inheriting every field from NObj_PageB and adding serialization.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 普通销售订单
 */
public class NObj_PageSaleSrl extends NObj_PageB<Nobj_SaleSrl> implements Serializable {
	private static final long serialVersionUID = 1L;
}
