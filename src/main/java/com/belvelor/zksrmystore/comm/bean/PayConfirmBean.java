/*
 * Serializable bundle of payment fields: amounts and ids as strings, bank code and name,
 * payPassword, smscode, type ints, and nested BankBindCardBean and PaySourceBean objects. Every
 * field starts as null or 0.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class PayConfirmBean implements Serializable{
	public String accountAmount;
	public String bankcode;
	public String bankname;
	public String cardAmount;
	public String externalid;
	public  BankBindCardBean objBYeepayBindBankCard;
	public String payPassword;
	public int payWayType;
	public String requestid;
	public String smscode;
	public int sourceType;
	public String totalAmount;
	public int user_type;
	public  PaySourceBean  payDetailSourceData;
}
