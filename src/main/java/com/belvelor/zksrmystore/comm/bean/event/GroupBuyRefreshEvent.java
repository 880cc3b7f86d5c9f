/*
 * Event carrying a map from product id to bought quantity plus two flags. The map stays null until
 * setBuyNumMap is called, and both flags default to false.
 */
package com.belvelor.zksrmystore.comm.bean.event;

import java.util.HashMap;

public class GroupBuyRefreshEvent {//团购返回事件
	private HashMap<Integer, Integer> buyNumMap;//团购产品id,购买数量
	private boolean isFinish;//是否结束
	private boolean isRefresh;//首页是否刷新
	public HashMap<Integer, Integer> getBuyNumMap() {
		return buyNumMap;
	}
	public boolean isFinish() {
		return isFinish;
	}
	public boolean isRefresh() {
		return isRefresh;
	}
	public void setBuyNumMap(HashMap<Integer, Integer> buyNumMap) {
		this.buyNumMap = buyNumMap;
	}
	public void setIsFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}
	public void setIsRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}
}
