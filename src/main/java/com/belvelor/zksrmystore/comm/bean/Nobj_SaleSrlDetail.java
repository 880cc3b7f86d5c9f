package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 销售商品实体
 */
public class Nobj_SaleSrlDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 套包销售商品对象，删除 或逻辑删除
	 */
	public int srl_status;
	public Integer id;// 　订单明细标识
	public Integer uid;// 　商家id
	public Integer sid;// 　店铺id
	public String store_name; // 店铺名称
	public String product_code;// 　商品条码
	public String product_name;// 　商品名称
	public Integer product_id;// 　　 商品id
	public Integer eid;// 　　员工id
	public String emp_name;// 　　员工名称
	public String login_name;
	public String order_time;
	public Integer sale_id;// 　　该项对应的订单id
	public String srl;// 　　订单号
	public String sale_num="0";// 　　    销售数量
	public String sale_price="0";// 　　销售单价
	public String stock_price="0";// 　　进货价
	public String payable_money="0";// 　　    应收金额
	public String real_money="0";// 　　    本次操作金额
	public String discount_rate="0";// 　　折扣率
	public String card_use_num="0";// 　　    储值消耗金额
	/**
	 * 利润
	 */
	public String profit_money="0.0";
}
