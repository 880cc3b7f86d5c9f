/*
 * Sends a WeChat pay request built from parameters the server has already prepared. getInstance
 * lazily creates one shared manager and one shared IWXAPI, registering the app id when the API is
 * first built. requestPay copies the server's signed fields into a PayReq. It also packs the
 * request id, order id and order type into extData as JSON before handing the request to the SDK.
 */
package com.belvelor.zksrmystore.function.payment;

import android.util.Log;

import com.belvelor.util.BaseApp;
import com.belvelor.zksrmystore.comm.bean.WXPayBean;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * wx pay manager
 *
 */
public class WXPayManager {

	private static WXPayManager instance;

	/**
	 * Static and shared by every caller. It is created and registered only once, on the first
	 * getInstance call.
	 */
	private static com.tencent.mm.opensdk.openapi.IWXAPI api;

	public static WXPayManager getInstance() {
		if (instance == null)
			instance = new WXPayManager();

		if (api == null) {
			// The same app id string is passed when the API is created and when the app is
			// registered.
			api = WXAPIFactory.createWXAPI(BaseApp.getContext(), "YOUR_WX_APP_ID", false);
			api.registerApp("YOUR_WX_APP_ID");
		}

		return instance;
	}


	/**
	 *  start weixin pay with the pay params from the server
	 */
	public void requestPay(final int orderId, final int orderType,final WXPayBean payBean) {
		// A null bean is only logged, and no request is sent.
		if(payBean == null) {
			Log.e("PAY_GET", "返回错误");
			return;
		} else {
			Log.e("get server pay params:", "orderID:"+ orderId+" orderType:"+orderType+" WXPayBean:"+payBean.toString());
			// These values ride along in extData. For example, orderId 12 and orderType 3 produce
			// JSON with "orderId":"12" and "orderType":"3", all as strings.
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("requestid", payBean.getRequestid());
			parameters.put("orderId", ""+orderId);
			parameters.put("orderType",""+orderType);

			com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
			// The fields are copied as given by the server, including sign, so none of them are
			// computed on the device.
			request.appId = payBean.getAppid();
			request.partnerId = payBean.getPartnerid();
			request.prepayId = payBean.getPrepayid();
			request.nonceStr = payBean.getNoncestr();
			request.timeStamp = payBean.getTimestamp();
			request.packageValue = payBean.getPackageValue();
			request.sign = payBean.getSign();

			Gson serializer = new Gson();
			String packageParam = serializer.toJson(parameters);
			request.extData = packageParam;

			Log.e("WXPayUtil", "正常调起支付");
			api.sendReq(request);
		}

	}

}
