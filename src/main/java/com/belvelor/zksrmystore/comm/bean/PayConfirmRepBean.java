/*
 * Holds the requestid, externalid and payurl strings, all null until set.
 */
package com.belvelor.zksrmystore.comm.bean;

public class PayConfirmRepBean {


	public String requestid;
	public String externalid;
	public String payurl;

	
}
