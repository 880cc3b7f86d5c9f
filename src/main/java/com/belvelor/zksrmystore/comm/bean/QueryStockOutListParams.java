/*
 * Paged filter for the stock-return list by account type, date range, status, store, supplier and
 * user.
 */
package com.belvelor.zksrmystore.comm.bean;

/**
 * 查询退货列表参数
 * 
 *
 */
public class QueryStockOutListParams extends CommPageParams {

	public int account_type;
	public String from_date;
	public String to_date;
	public int status;
	public int sid;
	public int sup_id;
	public int uid;
}
