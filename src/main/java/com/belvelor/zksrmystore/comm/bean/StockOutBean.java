/*
 * One stock-return order with store and supplier details, amount, serial number, status and its
 * product lines. productDetails starts as an empty list, so lines can be added without a null
 * check, and status starts at -1.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

/**
 * 进货退货
 * 
 *
 */
public class StockOutBean {
	public int account_type;
	public String store_name = "";
	public String sup_name = "";
	public String sup_tel = "";
	public String amount = "";
	public String srl = "";
	public int status = -1;
	public String add_date = "";
	public int sid;
	public int srl_id;
	public int isOnline;//1为线上采购，0为线下采购
	public int total;
	public int sup_id;
	public ArrayList<StockOutProBean> productDetails = new ArrayList<>();

}
