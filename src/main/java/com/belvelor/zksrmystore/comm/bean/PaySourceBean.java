/*
 * Describes one payment: the order's type, id and title, the paying user and the receiving user,
 * each with id, type and name, plus a request id.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**收款
 */
public class PaySourceBean implements Serializable{
	
	public int orderType;
	public int orderId;
	public String orderTitle;
	public int sourceUserId;
	public int sourceUserType;
	public String sourceUserName;// 消费方
	public int attendUserId;
	public int attendUserType;
	public String attendUserName;// 收款方
	public String request_id;
}
