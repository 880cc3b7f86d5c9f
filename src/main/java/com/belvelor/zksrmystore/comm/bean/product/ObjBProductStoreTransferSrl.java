/*
 * Serializable header of a stock transfer record, holding store names, ids, status and a list of
 * ObjBProductStoreTransfer lines that starts empty rather than null. getStatusStr turns status
 * into a display label.
 */
package com.belvelor.zksrmystore.comm.bean.product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ObjBProductStoreTransferSrl implements Serializable {

    public String from_store_name = "", to_store_name = "", transfer_name = ""; // 转起始商家名称 转门店名称 转库操作人
    public String srl = "", transfer_num = "", transfer_class = "", transfer_date = "", remark = ""; // 业务单号 转库数量 转库单分类 转库时间
    public int id = 0, from_sid = 0, to_sid = 0, status = 0, srl_type = 0, type = 0; // 起始商家ID：from_sid 转入商家ID：to_sid
    public String orig_srl = "";// 合并业务单号
    public List<ObjBProductStoreTransfer> productList = new ArrayList<>();// 产品列表
    // 0:移库 1:转库

    public String getStatusStr() {
        switch (status) {
            case 0:
                return "待收货";
            case 1:
                return "已收货";
            case 2:
                return "待出库";
            case 3:
                return "待审批";
            // Any status outside 0 to 3 yields an empty label rather than an error.
            default:
                return "";
        }
    }

}
