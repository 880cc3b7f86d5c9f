/*
 * Header of a submitted purchase order together with its detail lines. detailList starts null, so
 * it must be assigned a list before lines are added.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.List;

/**
 * 提交进货单
 * 
 *
 */
public class ReqWholesaleStockSrl {
	public int defaultOutSid=0;
	public int defaultPriceType=0;
	public int sid=0;
	public int sup_uid=0;
	public int dj_supplier_id=0;
	public String srl="";
	public int invoice_type=-99;
	public String tax_rate="";
	
	public List<ReqWholesaleStockDetail> detailList = null;
	
}
