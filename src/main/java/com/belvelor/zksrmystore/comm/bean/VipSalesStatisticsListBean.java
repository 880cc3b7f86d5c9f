package com.belvelor.zksrmystore.comm.bean;

/**
 * 会员统计列表
 * 
 *
 */
public class VipSalesStatisticsListBean extends NObj_PageB<NObj_VipSalesStatistics> {

}
