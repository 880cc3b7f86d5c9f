/*
 * Pages of NObj_OnlineOrderSrl rows; the empty constructor adds nothing to NObj_PageB's defaults.
 */
package com.belvelor.zksrmystore.comm.bean;

/**
 * 线上订单商品列表
 */
public class NObj_PageOnlineOrderSrl extends NObj_PageB<NObj_OnlineOrderSrl> {

    public NObj_PageOnlineOrderSrl() {
    }
}
