/*
 * Holds what confirming a group-buy order returns: the amount to pay and the payment source. In
 * the sample above, paySource is a nested object with the order number, delivery details,
 * per-supplier product lists and payment parameters. pay_money shows as the number 0 but is held
 * here as a String. Both fields start null until filled.
 */
package com.belvelor.zksrmystore.comm.bean;

public class GroupbuyOrderComfirmBean {


    /**
     * paySource : {"orderNumber":"G170315001","activityNumber":2,"delivery_type":1,"address":"四川成都青羊区","commenHeaderBElnfoLst":[{"sup_name":"窝窝头供应商","ProModelLst":[{"product_name":"窝窝头","original_product_name":"窝窝头","buy_num":1,"product_id":1,"product_model":"A123","express_money":25.01},{"product_name":"窝窝头","original_product_name":"窝窝头c","buy_num":1,"product_id":2,"product_model":"A456","express_money":15.01}]},{"sup_name":"xxxx供应商","ProModelLst":[{"product_name":"xxxx的窝窝头","original_product_name":"xxxx的窝窝头","buy_num":1,"product_id":1,"product_model":"A456"}]}],"checkedBalance":0,"activityPayParams":{"activityNumber":2,"PaymentSourceInfo":{"AlipayPayedPara":{"AlipayNo":"","AlipayPayed":""},"BankPayedPara":{"BankPayed":"","PayType":"","Bank":"","BankNo":""},"ThirdPayedPara":{"ThirdPayed":""},"TenpayPayedPara":{"TenpayPayed":"","TenpayNo":""},"CashAuthId":"","CashPayed":"","CashKeepChangePara":{"CashKeepChange":""},"BalancePayedPara":{"UseBalance":"0.00","SourcePay":"0.00","PayPassword":""},"CreditCardPayedPara":{"CreditCardPayed":"","CreditCardNo":""},"Permission":123,"AuthCode":"","CashRemark":"","PosPayedPara":{"PosNotReceive":"","PosUnusual":"","PosId":"","PosPayed":""}},"POSPayment":{"Unusual":"0.00","PosId":"","PosReceive":"0.00"},"POSPayedPara":{"PosNotReceive":"","PosUnusual":"","PosId":"","PosPayed":""},"PrepayPayment":{"PrepayMoney":"0.00","CanUseBalance":1}}}
     * pay_money : 0
     */


    public String pay_money;
    /**
     * A paySource object like the nested one in the sample maps onto PaySourceBean.
     */
    public PaySourceBean paySource;



}
