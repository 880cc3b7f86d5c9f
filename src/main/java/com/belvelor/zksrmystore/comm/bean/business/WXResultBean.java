/*
 * Result holder for a request id, order id, order type and error code, accessed only through
 * getters and setters; defaults are an empty string and zeros, so nothing is null until a setter
 * passes null.
 */
package com.belvelor.zksrmystore.comm.bean.business;

public class WXResultBean {
	private String requestid = "";//订单号
	private int orderId = 0;
	private int orderType = 0;
	private int code = 0;//错误码

	public int getCode() {
		return code;
	}

	public int getOrderId() {
		return orderId;
	}

	public int getOrderType() {
		return orderType;
	}

	public String getRequestid() {
		return requestid;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setRequestid(String requestid) {
		this.requestid = requestid;
	}
}
