package com.belvelor.zksrmystore.comm.bean;

/**
 * A page of records. Paging comes from NObj_PageB.
 */
public class NObj_VipGoodsDigestivePage extends NObj_PageB<NObj_VipGoodsDigestive> {
}
