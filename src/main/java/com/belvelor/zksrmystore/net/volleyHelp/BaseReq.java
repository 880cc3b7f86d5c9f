/*
 * Carries the current user's and device's identity; DJ_API serializes a new instance into the
 * HEADER-PARAMS header of every request it builds.
 */
package com.belvelor.zksrmystore.net.volleyHelp;

import com.belvelor.util.BaseApp;
import com.belvelor.zksrmystore.MyApp;

// 请求的基类
public class BaseReq {
	public int eid ;
	public int empType = 0;
	public String deviceId = ""; // 终端Id
	public String deviceDesc  = ""; ;// 终端描述
	public String extended1 = ""; ;// 扩展字段1
	public String extended2 = ""; ;
	public String extended3 = "";;
	public String extended4 = "";;
	/**
	 * Field initializers run at construction and call MyApp.getCurrentUser() for each field, so a
	 * current user must be present whenever an instance is created.
	 */
	public String contactName = MyApp.getCurrentUser().contact_name;
	public int userId = MyApp.getCurrentUser().id;
	public String token = MyApp.getCurrentUser().token;
	public String phone = MyApp.getCurrentUser().phone;
	public String name = MyApp.getCurrentUser().name;
	public String reqType = "AND_BUSINESS";
	public int versionNum = BaseApp.getVersionCode();

	public BaseReq() {
		this.deviceId = BaseApp.getInstance().getAndroidId();
		this.deviceDesc = BaseApp.getDeviceModel();
		this.eid = MyApp.getCurrentUser().eid;
		this.empType = MyApp.getCurrentUser().empType;
	}
}
