/*
 * A concrete ArrayList of packaging specs, giving the generic list a named type of its own.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

/**
 * 商品规格
 * 
 */
public class ProductPackagingListBean extends ArrayList<ObjBProductPackaging> {

	
	public ProductPackagingListBean(){
		
	}
}
