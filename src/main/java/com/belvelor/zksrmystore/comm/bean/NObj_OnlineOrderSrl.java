package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 线上订单bean
 * 
 */
public class NObj_OnlineOrderSrl implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id=0;
	public int vip_id=0;
	public String vip_name="";
	public String realname;//联系人
	public String mobile;//联系电话
	public String address;//地址
	public String send_time;//送货时间

	public String srl;//线上订单号
	/**
	 * The codes go in steps of 10. Anything that checks status must use these exact values.
	 */
	public int order_status;//10待确认；20待发货；30已关闭，40配送中，50待自取；60已完成；70自取超期退货
	public String order_status_name;//订单状态名称
	public int pay_status;//10待付款20已付款30支付异常
	public String pay_status_name;//付款状态名称

	/**
	 * Kept as text with a default of "0", so it can be shown without a null check.
	 */
	public String payable_money="0";//应付金额

	public String real_money="0";//优惠金额（实际金额）
	public String AlipayNo="";//支付宝流水号
	public String TenpayNo="";//微信流水号

	public String remark;//商户备注
	public String order_time;//订单时间
	public String return_time;//取件超期后变为退货时间
	public String take_time;//下单时提货时间

	public String paytype_name;//支付方式名称
	public String delivery_type_name;//配送方式名称

	/**
	 * Null until set. Check for null before iterating over it.
	 */
	public ArrayList<NObj_OnlineOrderDetail> onlineOrderDltList;// 商品列表
}
