/*
 * Event wrapping one NObj_ProductApp, given to the constructor and replaceable later through
 * setProductApp.
 */
package com.belvelor.zksrmystore.comm.bean.event;

import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;

public class ProductAddEvent {

	private NObj_ProductApp productApp;

	public ProductAddEvent(NObj_ProductApp productApp) {
		super();
		this.productApp = productApp;
	}

	public NObj_ProductApp getProductApp() {
		return productApp;
	}

	public void setProductApp(NObj_ProductApp productApp) {
		this.productApp = productApp;
	}

}
