/*
 * Holds a compact product summary for stock entry and converts it into a full
 * NObj_ProductStockDetail. toProductStockDetail copies ids, prices, quantities and flags, clears
 * the supplier, and, when a package list is present, appends the product's own entry after the
 * copied package items.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;
import java.util.List;

public class NObj_ProductMin4Stock implements Serializable {
    public int id = 0;
    public String product_code = "";
    public String product_name = "";
    public String stock_qty="0";
    public String stock_price;
    public String sale_price;
    public String vip_price;
    //库存预计可卖天数
    public String stay_qty = "0";

    public String shelf_dys="";

    //如果该商品有套包商品  该项值为1 --
    public  int has_package = 0;
    public String product_pkg_codes = "";
    //副本套包商品集合
	public List<com.belvelor.zksrmystore.comm.bean.NObj_ProductPkgMin4Stock> PackgeList = null;
    //是否称重商品
    public int is_weighed = 0;

    /**
     * Supplier fields are set to empty and 0 because this summary carries no supplier data to
     * copy.
     */
    public NObj_ProductStockDetail toProductStockDetail() {
        NObj_ProductStockDetail bean = new NObj_ProductStockDetail();

        bean.product_id = this.id;
        bean.stock_price = this.stock_price;
        bean.sale_price = this.sale_price;
        bean.vip_price = this.vip_price;
        bean.product_name = this.product_name;
        bean.product_code = this.product_code;

        bean.sup_name = "";
        bean.sup_id = 0;
        bean.stock_qty = this.stock_qty;
        bean.stay_qty = this.stay_qty;

        bean.shelf_dys = this.shelf_dys;
        bean.has_package = this.has_package;
        bean.is_weighed = this.is_weighed;
        // A null PackgeList skips package handling and leaves bean.packageList as its initial
        // empty list. An empty, non-null list still receives the self entry, giving a one-item
        // list.
        if(this.PackgeList!=null){
            // The self entry has id 0 and atom_product_num "1", so the product counts as one unit
            // of itself. is_weighed is not copied and stays 0.
            NObj_ProductPkgMin4Stock newPro = new NObj_ProductPkgMin4Stock();
            newPro.id = 0;
            newPro.atom_product_id = this.id;
            newPro.atom_product_num = "1";
            newPro.product_code = this.product_code;
            newPro.product_name = this.product_name;
            newPro.sale_price=this.sale_price;
            newPro.shelf_dys=this.shelf_dys;
            newPro.stock_price=this.stock_price;
            newPro.vip_price=this.vip_price;

            // Copied items come first and the self entry comes last; addAll shares the same item
            // references rather than cloning them.
            bean.packageList.addAll(this.PackgeList);
            bean.packageList.add(newPro);
        }
        return bean;
    }

}
