/*
 * Serializable supplier statement record whose money amounts are all strings. The two paid values
 * default to "0.0" while the other amounts start null, and account_type starts at 0.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 供应商对账实体类
 */

public class NObj_SupplierAccountInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/********请求参数*********/
	/**
	 * 供应商id
	 */
	public int storageId;

	/**
	 *账单金额
	 */
	public String account_money;
	/**
	 *实付金额
	 */
	public String real_money;
	/**
	 *设置金额
	 */
	public String setting_money;
	/**
	 *未结算金额
	 */
	public String not_knot_money;
	/**
	 *已结清金额
	 */
	public String real_knot_money;

	public String supplier_paid_sum = "0.0";
	public String supplier_paid = "0.0";
	public int account_type = 0;

}
