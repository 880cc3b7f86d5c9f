/*
 * Paged list of stock or sales warning items, typed through NObj_PageB.
 */
package com.belvelor.zksrmystore.comm.bean;

/**预警列表
 * 
 *
 */
public class WarningInfoList extends NObj_PageB<NObj_StockOrSaleWarning> {

	public WarningInfoList(){
		
	}
}
