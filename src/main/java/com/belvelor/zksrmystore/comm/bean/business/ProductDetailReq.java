package com.belvelor.zksrmystore.comm.bean.business;

/**
 * Each need* flag is an int switch where 1 asks for the extra data and the default 0 leaves it
 * out.
 */
public class ProductDetailReq {

	public int sid = 0;
	public int id;// 产品ID
	public int needPics = 0;// 	是否参数产品图片集合图片列表 1：是  0：否   默认：0
	public int needPackages = 0;// 是否获取商家正在使用的会员价组、促销、会员卡商品属性：
	public int needStoreStocks = 0;// 是否获取商家仓库属性 1;需要 0:不需要 默认为0
	public int needSetatomInPackages = 0;// 	默认不需要
	
}
