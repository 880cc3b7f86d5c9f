/*
 * Groups a stock or sales warning result: an AlarmTotal summary and a WarningInfoList page, each
 * set and read through plain accessors. Both fields start null until their setters run.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 库存/销售预警
 * 
 * 
 */
public class NObj_PageStockOrSaleWarning implements Serializable {
	private static final long serialVersionUID = 1L;

	private AlarmTotal alarmTotal;
	private WarningInfoList alarmPage;

	/**
	 * This is an inner class, not a static one, so creating an instance needs an enclosing
	 * NObj_PageStockOrSaleWarning. The stock money total is kept as a String, while the two counts
	 * are ints.
	 */
	public class AlarmTotal {
		private int product_item_num;// 商品品项数
		private String sum_stock_money;// 库存量总额度
		private int zero_stock_num;//零库存数

		public int getProduct_item_num() {
			return product_item_num;
		}

		public String getSum_stock_money() {
			return sum_stock_money;
		}

		public int getZero_stock_num() {
			return zero_stock_num;
		}

		public void setProduct_item_num(int product_item_num) {
			this.product_item_num = product_item_num;
		}

		public void setSum_stock_money(String sum_stock_money) {
			this.sum_stock_money = sum_stock_money;
		}

		public void setZero_stock_num(int zero_stock_num) {
			this.zero_stock_num = zero_stock_num;
		}

	}

	public WarningInfoList getAlarmPage() {
		return alarmPage;
	}

	public AlarmTotal getAlarmTotal() {
		return alarmTotal;
	}

	public void setAlarmPage(WarningInfoList alarmPage) {
		this.alarmPage = alarmPage;
	}

	public void setAlarmTotal(AlarmTotal alarmTotal) {
		this.alarmTotal = alarmTotal;
	}

}
