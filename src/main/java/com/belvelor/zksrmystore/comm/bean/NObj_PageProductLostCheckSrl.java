/*
 * Pages of NObj_ProductLostCheckSrl rows; all fields and defaults come from NObj_PageB.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 亏损审核
 */
public class NObj_PageProductLostCheckSrl extends NObj_PageB<NObj_ProductLostCheckSrl> implements
		Serializable {
	private static final long serialVersionUID = 1L;
}
