package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 会员卡记录Bean
 */
public class NObj_PageBVipCardsHis extends NObj_PageB<NObj_BVipCardsHis> implements Serializable {
}
