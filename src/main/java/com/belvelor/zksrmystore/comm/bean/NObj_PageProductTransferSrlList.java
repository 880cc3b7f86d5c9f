/*
 * Pages of ObjBProductStoreTransferSrl rows from the product package, with page number, size, rows
 * and total inherited from NObj_PageB.
 */
package com.belvelor.zksrmystore.comm.bean;

import com.belvelor.zksrmystore.comm.bean.product.ObjBProductStoreTransferSrl;

import java.io.Serializable;

/**
 * 门店调拨列表
 */
public class NObj_PageProductTransferSrlList extends
		NObj_PageB<ObjBProductStoreTransferSrl> implements Serializable {
	private static final long serialVersionUID = 1L;
}
