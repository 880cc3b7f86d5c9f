package com.belvelor.zksrmystore.comm.bean;

/**
 * 商品盘点单列表
 */
public class NObj_PageProductCheckSrl extends NObj_PageB<NObj_ProductCheckSrl> {
}
