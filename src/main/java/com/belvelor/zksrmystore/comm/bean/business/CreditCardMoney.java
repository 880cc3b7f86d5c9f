/*
 * Plain holder of five money amounts for a card, each kept as a String rather than a number.
 */
package com.belvelor.zksrmystore.comm.bean.business;

public class CreditCardMoney {

	public String balance_money; //卡里面还有多少钱
	public String total_money; //累计充值多少钱
	public String real_money; //累计充值多少钱(实充)
	public String give_money; //赠送多少钱
	public String used_money; //已消费多少钱
	
}
