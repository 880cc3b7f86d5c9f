/*
 * One product line of a stock-return order: ids for the store, user, product, supplier and order,
 * with prices and stock quantities as strings and qty as an int.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 进货退货产品
 * 
 *
 */
public class StockOutProBean implements Serializable {

	public int id;
	public int sid;
	public int uid;
	public int pid;
	public int sup_id;
	public int srl_id;
	public String price = "";
	public int qty;
	public String total_price = "";
	public String product_name = "";
	public String product_code ="";
	public String stock_qty ="";
	public String stay_qty ="";
	public String add_date = "";

}
