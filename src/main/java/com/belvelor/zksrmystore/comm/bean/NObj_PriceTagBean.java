package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

// 服务器用到的参数
public class NObj_PriceTagBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * When atom_product_id is 0, pid is read alone.
	 */
	public int pid=0;// 商品id
	public int atom_product_id=0;// 若是不对应则为零 若是对应则为 id
}
