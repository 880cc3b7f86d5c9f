/*
 * Barcode request parameters: sid, srlId and a list, empty at first, of NObj_PriceTagBean pid and
 * atom_product_id pairs.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务器用别对象参数 条码参数对象
 */
public class NObj_PriceTagParams implements Serializable {
	private static final long serialVersionUID = 1L;

	public int sid;
	public int srlId;
	public ArrayList<NObj_PriceTagBean> productIdList = new ArrayList<>();

}
