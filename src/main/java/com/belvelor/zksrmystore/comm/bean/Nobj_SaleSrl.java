package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 销售订单实体类
 */
public class Nobj_SaleSrl implements Serializable {
	private static final long serialVersionUID = 1L;
	public Integer id;// 　　订单id
	public Integer uid;
	public Integer sid;// 　　店铺id
	public String store_name;// 　店铺名称
	public Integer eid;// 　　员工id
	public String emp_name;// 　　员工名称
	public Integer order_class;// 订单主类型 1销售成交 2挂单 3回收订单
	public Integer order_type;// 1.正常单 2.退货单 3.挂单
	/**
	 * 订单类型id
	 */
	public int creditId = 0;
	public int vip_id;// 　　会员id
	public String vip_name;// 　会员姓名
	public String vip_code;
	public String vip_phone;// 会员电话
	public String login_name;
	public Integer status;
	public String srl;// 　　订单号
	public String order_time;// 　　    日期字符串, "yyyy-MM-dd HH:mm:ss"
	public String endOrderTime = "";// 单据有效时间

	// 积分积分抵现
	public String vip_score;
	// 积分 --返利积分比例百分比
	public int isScore = 0;
	public String vip_score_type;

	/**
	 * The detail list is created up front. Payment parts are strings that default to "0".
	 */
	public ArrayList<Nobj_SaleSrlDetail> DetailList = new ArrayList<Nobj_SaleSrlDetail>();// 　　订单商品集合
	public String real_money="0";// 　　实收款
	public String stock_money="0" ;// 　　  销售成本
	public String payable_money="0";// 应收金额
	public String payrel_money="0";
	/**
	 * 利润
	 */
	public String profit_money="0";
	public String discount_rate="0";// 　　折扣率
	public String bank_payed = "0";// 银行付款金额
	public String third_payed = "0";//第三方金额
	public String card_payed="0";// 　　    卡支付总额
	public String ticket_payed = "0";
	public String cash_payed="0";// 　　现金支付总额
	public String sco_payed="0";// 　　 积分抵现金额
	public String sco_cost="0";// 　　积分消费
	public String payment;// 　　支付方式描述，“现金：50，刷卡：50”
	// 总金额
	public String total_real_money = "0.0";
	public String total_profit_money = "0.0";
	// 总销售数
	public int total_sale_count = 0;


	public String payrel_money_sum;
}
