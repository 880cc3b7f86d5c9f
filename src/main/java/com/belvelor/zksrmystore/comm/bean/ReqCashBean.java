/*
 * Withdrawal request holding the user type, the amount as a string and the payment password.
 */
package com.belvelor.zksrmystore.comm.bean;

/**
 * 提现请求.
 * 
 *
 */
public class ReqCashBean {

	public int userType;
	public String amount;
	public String payPassword;
	
}
