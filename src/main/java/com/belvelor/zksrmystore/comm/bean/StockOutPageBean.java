package com.belvelor.zksrmystore.comm.bean;

/**
 * 进货退货列表
 * 
 *
 */
public class StockOutPageBean extends NObj_PageB<StockOutBean>{

}
