/*
 * One line of a check report: store, product, last check time, and book, counted, pending and
 * difference figures, all held as strings. Every field starts non-null, with the numbers at "0.0",
 * so unset values still display.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 商品盘点单详情
 * 
 * 
 */
public class NObj_ProductCheckDetail implements Serializable {
	private static final long serialVersionUID = 1L;



	/* 门店名称 */
	public String store_name = "";
	/* 商品名称 */
	public String product_name = "";
	/* 商品编码 */
	public String product_code = "";
	/* 商品最后盘点时间 */
	public String order_time = "";
	/* 账面数量 */
	public String book_qty = "0.0";
	/* 实盘数量 */
	public String real_qty = "0.0";
	/* 待处理数量 */
	public String stay_qty = "0.0";
	/* 差异数量 */
	public String diff_num = "0.0";
	/* 差异金额 */
	public String diff_money = "0.0";
	//盘点单提交人
	public String orderFromName = "";

}
