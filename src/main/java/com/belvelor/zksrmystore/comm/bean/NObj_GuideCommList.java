package com.belvelor.zksrmystore.comm.bean;

/**
 * 导购数据 <br />
 * product_name 	string 	商品名 	company_name 	string 	公司名称 	created 	string 	订单日期
 * real_price 	string 	订单实收 	profit_money 	string 	利润 	product_model 	string 商品型号
 *
 */
public class NObj_GuideCommList extends NObj_PageB<ObjBGuideCommDetail> {
}
