/*
 * Line item of an online order, with all fields public. Quantities and money are kept as strings;
 * sale_price and sale_num start null, while the other fields have defaults.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 线上订单详情商品
 */
public class NObj_OnlineOrderDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id = 0;// 4,
	public int srl_id = 0;// 1,
	public int product_id = 0;// 2,
	public String product_name = "";// “商品名称”,
	public String product_code = "";// "线上编码",
	public String sale_price;// 售价,
	public String sale_num;// 数量,
	public String payable_money = "0";// 应付金额,
	public String real_money = "0";// 优惠金额(实际金额),
	public String remark = "";// 商品备注
}
