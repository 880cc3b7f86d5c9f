/*
 * Request for a transaction verification code, identified by user type and request id.
 */
package com.belvelor.zksrmystore.comm.bean;

/**
 * 查询交易验证码的实体
 * 
 *
 */
public class QueryPayCheckCodeBean {
	public int user_type;
	public String requestid;
}
