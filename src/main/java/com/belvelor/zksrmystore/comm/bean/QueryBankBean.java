/*
 * Two integer bank-use filters for a bank query, both defaulting to 0.
 */
package com.belvelor.zksrmystore.comm.bean;

/**
 * 查询银行参数
 * 
 *
 */
public class QueryBankBean {
	public int yeepayBankUseType=0;
	public int yeepayBankUseTypeSub=0;
}
