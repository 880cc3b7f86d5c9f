/*
 * Carries one success flag for a stock-in order, set in the constructor and never changed.
 */
package com.belvelor.zksrmystore.comm.bean.event;

/**
 * 平台进货下单结果事件
 */
public class StockInOrderEvent {
	private boolean success;

	public StockInOrderEvent(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
