/*
 * One line of a submitted purchase order; price and quantity travel as decimal strings.
 */
package com.belvelor.zksrmystore.comm.bean;

/**提交进货单明细
 */
public class ReqWholesaleStockDetail {
	public int sup_pid=0;
	public int product_id=0;
	public String stock_price="0.0";
	public String stock_num="0.0";
	public String product_code="";
}
