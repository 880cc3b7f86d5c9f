/*
 * Check line for one product in one store, with book, counted and pending quantities as strings, a
 * status code and last-check details. NObj_ProductApp.toProductCheck fills sid, code, name,
 * product_id, stock_qty, stay_qty and last_ck_time.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 本地数据库商品盘点扩展属性
 * 
 * 
 */
public class NObj_ProductCheck implements Serializable {

	private static final long serialVersionUID = 1L;

	public int check_id;// 盘点计划id
	public int store_stock_id;
	/**
	 * Receives the raw id from toProductCheck, not getProduct_id.
	 */
	public int product_id;
	public int sid;// 用哪个门店去盘点？check_zone_id

	public String product_code = "";
	public String product_name = "";
	
	/** 账面数量 */
	public String stock_qty;
	/** 实盘数量  非传*/
	public String chek_qty;
	/** 待处理数量 */
	public String stay_qty;
	/** 盘点状态0：未提交1：提交2：审核通过3：审核不通过4：所有人已盘点完毕成为历史记录 *  非传 */
	public int status;
	/** 最后盘点时间 */
	public String last_ck_time = "";
	/** 盘点人名称 */
	public String check_name = "";


}
