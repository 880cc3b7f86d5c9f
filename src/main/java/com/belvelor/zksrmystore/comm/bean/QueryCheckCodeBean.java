/*
 * Request for a verification code, made of user type, phone and SMS type.
 */
package com.belvelor.zksrmystore.comm.bean;

/**
 * 查询验证码的实体
 * 
 *
 */
public class QueryCheckCodeBean {
	public int userType;
	public String phone;
	public String smsType;
}
