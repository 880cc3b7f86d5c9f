/*
 * Serializable per-store sales row: store id and name, with order count and money values kept as
 * strings.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class NObj_StoreSaleSortSrl implements Serializable {
    private static final long serialVersionUID = 1L;

   public int sid;
   public String store_name;
   public String order_num;
   public String real_money;
   public String profit_money;
}
