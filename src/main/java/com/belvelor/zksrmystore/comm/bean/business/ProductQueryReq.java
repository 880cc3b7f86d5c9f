/*
 * Paged product search request; sid and cid default to 0, while queryVal and queryProductCode stay
 * null until set.
 */
package com.belvelor.zksrmystore.comm.bean.business;

import com.belvelor.zksrmystore.comm.bean.CommPageParams;

public class ProductQueryReq extends CommPageParams {
	public int sid = 0; // 商家id
	public int cid = 0; // 分类id
	public String queryVal; // 查询关键字
	public String queryProductCode;// 产品编码
}
