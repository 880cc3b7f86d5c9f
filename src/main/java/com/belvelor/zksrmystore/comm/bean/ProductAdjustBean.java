/*
 * One stock-transfer record between two stores, with each store's id and name, product details,
 * stock quantity, quantity before the transfer and a status. Every field has a non-null default,
 * so strings start as "" or "0".
 */
package com.belvelor.zksrmystore.comm.bean;

/**商品调库
 */
public class ProductAdjustBean {
	public int id=0;
	public int from_sid=0;
	public String from_store_name="";
	public int to_sid=0;
	public String to_store_name="";
	public int pid=0;
	public String product_name="";
	public String product_code="";
	public String stock_qty="0";
	public String before_stock_qty="0";
	public String create_date="";
	public int eid=0;
	public String transfer_name="";
	public int status=0;
	
}
