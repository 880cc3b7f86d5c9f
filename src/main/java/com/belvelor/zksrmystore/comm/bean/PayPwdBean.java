/*
 * Carries the phone, verification code, payment password, user type and SMS type for a
 * payment-password request.
 */
package com.belvelor.zksrmystore.comm.bean;

/**
 * 支付密码参数
 * 
 */
public class PayPwdBean {
	public String phone;
	public String verCode;
	public String payPassword;
	public int userType;
	public String smsType;
	
	

}
