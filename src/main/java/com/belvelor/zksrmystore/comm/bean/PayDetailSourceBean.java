/*
 * Serializable record of an order's id, type and title, source and attend user ids, types and
 * names, and fee_industry_id. Every field starts at 0 or an empty string.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class PayDetailSourceBean implements Serializable{
	public int orderId = 0;
	public int orderType = 0;
	public String orderTitle = "";
	public int sourceUserId = 0;
	public int sourceUserType = 0;
	public String sourceUserName = "";
	public int attendUserId = 0;
	public int attendUserType = 0;
	public String attendUserName = "";
	public int fee_industry_id = 0;

	
}
