/*
 * Serializable stock purchase order holding header fields, tax values and its
 * NObj_ProductStockDetail lines. setDetailList refills the owned detail list in place instead of
 * replacing it.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NObj_ProductStockSrl implements Serializable {
    private static final long serialVersionUID = 1L;
    public int sid = 0;
    public int id = 0;
    public String store_name = "";
    public int sup_id = 0;
    public String sup_name = "";
    public String sup_tel = "";
    /**
     * Money totals default to "0", while supplier_paid and the tax fields default to "0.0".
     */
    public String total_real_pay = "0";
    public String order_time = "";
    public String order_from_name = "";
    public String counterfoil_url = "";
    public String counterfoil_domain = "";
    public String statusStr = "";
    public String srl = "";
    public String supplier_paid = "0.0";
    /**用于判断是否需要开发票**/
    public int invoice_type = 0;
    public String tax_money = "0.0";
    //返回  税费  (入库时不用填写，下载返回)
    public String tax_amount = "0.0";
    //返回  税率  (入库时不用填写，下载返回)
    public String tax_rate = "0.0";
    /**
     * 进货单对应的商品
     */
    public ArrayList<NObj_ProductStockDetail> detailList = new ArrayList<NObj_ProductStockDetail>();

    public String stock_num;
    /**
     * 总的进货数
     */
    public String orig_stock_sum;


    public int account_type;
    /**
     * 1 表示 这条记录是 在线的
     */
    public int isOnline;

    public int status;

    /**
     * Clears and then copies, so detailList keeps its identity and later edits to the argument do
     * not reach it. Passing detailList itself empties it before the copy, leaving it empty.
     */
    public void setDetailList(ArrayList<NObj_ProductStockDetail> list) {
        detailList.clear();
        detailList.addAll(list);
    }
}
