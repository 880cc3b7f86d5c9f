/*
 * A named ArrayList of retail-order detail rows, with no behaviour beyond the list itself.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

/**
 * 零售单详情
 * 
 * 
 */
public class SaleSrlDetailRep extends ArrayList<Nobj_SaleSrlDetail> {

	public SaleSrlDetailRep() {
	}
}
