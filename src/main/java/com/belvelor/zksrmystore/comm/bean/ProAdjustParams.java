/*
 * Parameters for moving one product's stock from one store id to another, with the quantity as a
 * string.
 */
package com.belvelor.zksrmystore.comm.bean;

/**
 * 商品调库参数
 * 
 *
 */
public class ProAdjustParams {
	
	public int from_sid;
	public int to_sid;
	public int pid;
	public String stock_qty;
}
