package com.belvelor.zksrmystore.function.payment;

import android.util.Log;

import com.belvelor.util.BaseApp;
import com.belvelor.zksrmystore.comm.bean.WXPayBean;

import f.b.b.f_2;
import f.e.a.b.g.c_2;

import java.util.HashMap;
import java.util.Map;

/**
 * wx pay manager
 *
 */
public class WXPayManager {

	private static WXPayManager instance;

	private static f.e.a.b.g.a api;

	public static WXPayManager getInstance() {
		if (instance == null)
			instance = new WXPayManager();

		if (api == null) {
			api = c_2.b(BaseApp.getContext(), "YOUR_WX_APP_ID", false);
			api.c("YOUR_WX_APP_ID");
		}

		return instance;
	}


	/**
	 *  start weixin pay with the pay params from the server
	 */
	public void requestPay(final int orderId, final int orderType,final WXPayBean payBean) {
		if(payBean == null) {
			Log.e("PAY_GET", "返回错误");
			return;
		} else {
			Log.e("get server pay params:", "orderID:"+ orderId+" orderType:"+orderType+" WXPayBean:"+payBean.toString());
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("requestid", payBean.getRequestid());
			parameters.put("orderId", ""+orderId);
			parameters.put("orderType",""+orderType);

			f.e.a.b.f.a request = new f.e.a.b.f.a();
			request.c = payBean.getAppid();
			request.d = payBean.getPartnerid();
			request.e = payBean.getPrepayid();
			request.f_4 = payBean.getNoncestr();
			request.g = payBean.getTimestamp();
			request.h = payBean.getPackageValue();
			request.i = payBean.getSign();

			f_2 serializer = new f_2();
			String packageParam = serializer.r(parameters);
			request.j = packageParam;

			Log.e("WXPayUtil", "正常调起支付");
			api.a(request);
		}

	}

}
