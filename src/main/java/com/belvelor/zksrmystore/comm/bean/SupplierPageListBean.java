package com.belvelor.zksrmystore.comm.bean;

/**供货商
 * 
 *
 */
public class SupplierPageListBean extends NObj_PageB<NObj_Supplier> {
	
}
