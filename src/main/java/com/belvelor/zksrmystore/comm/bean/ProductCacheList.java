/*
 * Cached product data: a product list, a packaging-spec list and the time string of the query that
 * produced them. Both lists have getters but no setters and no initial value, so each stays null
 * unless filled from outside this class.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品缓存 产品列表、规格与产品包装
 */
public class ProductCacheList implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<ObjBProductPackaging> getPackageList() {
		return packageList;
	}
	public List<NObj_ProductApp> getProList() {
		return proList;
	}
	private List<ObjBProductPackaging> packageList;
	private List<NObj_ProductApp> proList;
	/**
	 * Kept exactly as given; nothing here parses or compares it.
	 */
	private String queryUpdateTime;
	public String getQueryUpdateTime() {
		return queryUpdateTime;
	}
	public void setQueryUpdateTime(String queryUpdateTime) {
		this.queryUpdateTime = queryUpdateTime;
	}
	
}
