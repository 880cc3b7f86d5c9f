/*
 * Page of NObj_ProductApp rows with two helpers. Each helper walks rows in order and builds a new
 * list, one of the product objects and one of their names.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 数据库用商品列表（分页）
 * 
 */
public class NObj_PageProductApp extends NObj_PageB<NObj_ProductApp> implements Serializable {
	private static final long serialVersionUID = 1L;

	// 获取商品集合
	public ArrayList<NObj_ProductApp> getProductList() {
		// The new list holds the same objects, so adding to or removing from it leaves rows
		// untouched.
		ArrayList<NObj_ProductApp> productList = new ArrayList<>();
		for (NObj_ProductApp product : rows) {
			productList.add(product);
		}
		return productList;
	}

	// 获取商品名字集合
	public ArrayList<String> getProductNameList() {
		ArrayList<String> productNameList = new ArrayList<String>();
		for (NObj_ProductApp product : rows) {
			productNameList.add(product.getProduct_name());
		}

		return productNameList;
	}
}
