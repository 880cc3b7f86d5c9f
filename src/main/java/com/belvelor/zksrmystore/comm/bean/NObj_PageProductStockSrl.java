package com.belvelor.zksrmystore.comm.bean;

/**
 * 商品库存单
 */
public class NObj_PageProductStockSrl extends NObj_PageB<NObj_ProductStockSrl> {
}
