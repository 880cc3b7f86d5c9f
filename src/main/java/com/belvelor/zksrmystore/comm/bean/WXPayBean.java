/*
 * Holds the eight WeChat Pay prepay parameters, all as strings. The fields are private and have
 * getters only, so nothing in this class fills them, and toString lists all of them.
 */
package com.belvelor.zksrmystore.comm.bean;

/**
 * 微信支付预下单返回的参数（account/wechatPrePayOrder）
 */
public class WXPayBean {
	private String requestid;
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String packageValue;
	private String sign;

	public String getRequestid() {
		return requestid;
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getSign() {
		return sign;
	}

	@Override
	public String toString() {
		// Null fields print as the word null, and sign is printed along with the rest.
		return "WXPayBean{requestid=" + requestid + ", appid=" + appid + ", partnerid=" + partnerid + ", prepayid=" + prepayid
				+ ", noncestr=" + noncestr + ", timestamp=" + timestamp + ", packageValue=" + packageValue + ", sign=" + sign + "}";
	}
}
