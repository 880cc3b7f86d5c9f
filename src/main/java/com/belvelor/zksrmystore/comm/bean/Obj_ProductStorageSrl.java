/*
 * Pairs empStockSrlId, default 0, with a list of NObj_ProductStockSrl that starts empty rather
 * than null.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

public class Obj_ProductStorageSrl {

	public int empStockSrlId=0;
	public ArrayList<NObj_ProductStockSrl> srlList=new ArrayList<>();

}
