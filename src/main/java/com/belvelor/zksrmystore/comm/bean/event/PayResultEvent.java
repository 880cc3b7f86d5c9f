/*
 * Event carrying a payment outcome: error code, message, pay type and an orderError flag. errCode
 * and payType start at 0 and msg at null until set, while orderError starts false.
 */
package com.belvelor.zksrmystore.comm.bean.event;

public class PayResultEvent {
	private int errCode;// 错误码
	private String msg;// 提示
	private int payType;// 1:微信支付2:支付宝支付7:银联商务支付
	private boolean orderError = false;// 订单是否已作废 OR 已支付

	public int getErrCode() {
		return errCode;
	}

	public String getMsg() {
		return msg;
	}

	public int getPayType() {
		return payType;
	}

	public boolean isOrderError() {
		return orderError;
	}

	public void setErrCode(int code) {
		this.errCode = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setOrderError(boolean orderError) {
		this.orderError = orderError;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
}
