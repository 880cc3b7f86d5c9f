/*
 * Filters for a bank-branch lookup: province code, city code, bank code and a query value.
 */
package com.belvelor.zksrmystore.comm.bean;

/**
 * 查询银行分支参数
 * 
 */
public class QueryBankBranchBean {
	public String bank_province_code;
	public String bank_city_code;
	public String bankcode;
	public String queryVal;
}
