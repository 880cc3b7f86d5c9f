/*
 * Serializable stock-entry line for one product, holding quantities, prices, tax values, original
 * values for edits and a list of package items. getMultiPackageList pulls each package item's
 * atom_product_num in order, and setPackageList swaps in a caller's list.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NObj_ProductStockDetail implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across compatible changes to
     * this class.
     */
    private static final long serialVersionUID = -5625407264244290639L;

    public int id = 0;
    public int product_id = 0;
    public String product_code = "";
    public String product_name = "";
    public String make_date = "";
    public String shelf_dys = "";
    public String store_name = "";
    public String add_date = "";
    public String stock_num;
    public String giveaway_num;
    /**
     * 	库存商品的总数量(用于返回了商品库存)
     */
    public String stock_qty;

    public String stay_qty;
    public String sup_name = "";
    public int sup_id;
    public String sup_tel = "";

    /**
     * vip_price defaults to "0.0", but stock_price and sale_price below have no default and start
     * null.
     */
    public String vip_price = "0.0";

    public String stock_price;
    public String sale_price;

    public int is_giveaway = 1;
    //是否称重(0否;1是)
    public int is_weighed = 0;

    /**
     * Starts as an empty list, so serial numbers can be added without creating the list first.
     */
    public List<String> sn = new ArrayList<String>();
    public boolean local_is_check_stock = false;

    //套包商品ID
  public   int  package_product_id= 00;
    //套包商品数量
    public  String  atom_product_num="1";

    //如果该商品有套包商品  该项值为1
    public int has_package = 0;

    //用于知道当前商品是否须开发票
    public int invoice_type = 0;
    //本次操作金额
    public String tax_money = "0.0";
    //返回  税费  (入库时不用填写，下载返回)
    public String tax_amount = "0.0";
    //返回  税率  (入库时不用填写，下载返回)
    public String tax_rate = "0.0";

    //原进货数量
    public String orig_stock_num;
    //原赠送数量
    public String orig_giveaway_num;



    /**
     * total_money and total_num have no default and start null.
     */
    public String total_money;
    public String total_num;

    // 销售价 进货价 会员价 用于修改 的传递参数 原销售价格 原进货价格 原会员价格

    public String orig_sale_price = "0.0";
    public String orig_vip_price = "0.0";
    public String orig_stock_price = "0.0";
    //设备城市
    public String device_nus;
    //是否设置过预警值 1已经 0未设置
    public int remind_status = 0;
    //是否电子产品
    public int is_elec = 0;

//套包商品 集合
    public List<NObj_ProductPkgMin4Stock> packageList = new ArrayList<NObj_ProductPkgMin4Stock>();
    /**
     * Returns a new list of the atom_product_num strings in packageList order. For example, two
     * items with "2" and "1" give ["2", "1"], and no items gives an empty list.
     */
    public ArrayList<String> getMultiPackageList() {
        ArrayList<String> pList = new ArrayList<String>();
        for(NObj_ProductPkgMin4Stock item : this.packageList) {
            pList.add(item.atom_product_num);
        }
        return pList;
    }

    /**
     * Stores the caller's list by reference rather than copying it, so later changes on either
     * side are shared.
     */
    public void setPackageList(List<NObj_ProductPkgMin4Stock> packageListx) {
        this.packageList = packageListx;
    }
}
