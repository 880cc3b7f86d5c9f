package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Group-buy activity. Most numbers are strings as the server sends them, and defaults avoid nulls.
 * Several comments below list codes used by activity_type, status, delivery_type and express_type.
 * is_buy is 0 when not bought and 1 when bought.
 */
public class GroupbuyBean implements Serializable {

    /**
     * "id":2,
     * "activity_name":"活动名称",
     * "activity_domain":"图片域名",
     * "activity_url":"图片路径（目前是完整路径）",
     * "activity_type":2,//活动类型.1:限时折扣;2:拼团;3:抽奖;4:助力;5:砍价;
     * "begin_time":"1970-01-01 08:00:00",
     * "end_time":"1970-01-01 08:00:00",
     * "contact":"联系人",
     * "phone":"联系电话",
     * "delivery_type":1,//配送方式:1.门店自提,2.物流配送,3.境外直邮
     * "address":"地址",
     * "express_type":2,//物流类型:1.到付,2.包邮,3.按斤计费
     * "express_money":"20.01",//运费
     * "remark":"备注",
     * "status":1,//团购状态 1:待审核;2:待发布;3:正常;4:取消;5:不通过;6:暂停,7:中止;8:进行中,9:已初始化;10:待上架(周期)
     * "schedule_status":3,//1 未开始， 2 拼团中， 3拼团失败， 4 进行中，5 已成交  **
     * "schedule_status_str":"拼团成功",
     * "checks_status":5,//审核状态 ; 1:待审核;2:待发布;3:正常;4:取消;5:不通过;**
     * "checks_remark":"因词了一下",
     * "add_date":"1970-01-01 08:00:00",
     * "release_date":"1970-01-01 08:00:00",
     * "product_name":"商品名称",
     * "industry_id":1,
     * "act_count":10,//参与人数
     * "act_no_take":5,//已参与未提
     * "min_buy_unit":2,//最小起订单位
     * "min_buy_num":"小小",
     * "max_buy_num":"大大",
     * "single_unit":"优优",
     * "max_group_num":"七七",
     * "group_num":"五五",
     * "complete_unit":"六六",
     * "act_num":"",  浄浄
     * "act_total_amount":"",
     * "jet_lag":"",//时差
     * "sup_id":27,//供应商id
     * "sup_name":"供应商名称",
     * "join_id":-1,
     * "is_saleout":0,
     * "max_group_price":"3",   说的多买优惠，传过来这个字段
     * "min_group_price":"2",
     * "activity_price": "23",//不同产品的团购价
     * "product_brand": "123",//产品品牌
     * ProModelLst:[{
     * "id":2,
     * "activity_id":2,
     * "pic_url":"图片路径（目前是完整路径）",
     * "pic_domain":"图片域名",
     * "model":"型号",
     * "specifications":"规格参数",
     * "max_buy_num":"1.00",
     * "sale_price":"211.00",//原价
     * "group_price":"212.00",//团购价格
     * "saleworkeron":["id":"4","login_name":"登录名","emp_name":"姓名1"],//工价人
     * "sale_num":"5", //售出 如果是拼团显示参团人数
     * "surplus_num":"7"，//剩余
     * "single_unit":"ppppp",
     * "complete_unit":"kkk", "min_buy_num":"1.00",
     * "buy_num" : 1 ,//商品购买数量
     * "total_amount":"0.00",
     * "original_price":"123",
     * "remark":"备注",
     * "apid":123,//大团购id
     * "product_id":123,//商品id
     * "express_type":1,//物流类型:1.到付,2.包邮,3.按斤计费
     * "express_money":"20.00",//运费
     * }]
     */
    public int is_buy = 0; //是否已经购买 0 未购买 1 已经购买
    public int id;
    public String activity_name = "";
    public String activity_domain = "";
    public String activity_url = "";
    public int activity_type;
    public int status;
    public int checks_status;
    public int schedule_status;
    public String schedule_status_str = "";
    public String checks_remark = "";

    public String begin_time = "";
    public String end_time = "";
    public String add_date = "";
    public String release_date = "";
    public String product_name = "";
    /**
     * -1 means no industry has been set.
     */
    public int industry_id = -1;
    public String industry_name = "";
    public String sup_name = "";
    public int join_id;
    public int is_saleout;

    public String max_group_price = "";
    public String min_group_price = "";
    public String act_total_amount = "";
    public int act_class = 0;
    public String product_brand = "";

    /**
     * Can be null when the server omits it. Callers should use getUnEmptyProModelLst for a
     * null-safe list.
     */
    public ArrayList<GroupbuyProductBean> ProModelLst;

    /**
     * Defaults to 1, so with no data the minimum order is a single unit.
     */
    public int min_buy_unit = 1; // 最小起订数量
    public String min_buy_num = "";
    public String max_buy_num = "";

    public String single_unit = "";
    public String complete_unit = "";
    public String max_group_num = "";
    public String group_num = "";
    public String act_num = "";

    public String jet_lag = "";
    public String activity_price = "";

    public String contact = "";
    public String phone = "";

    public int delivery_type = 1; // 1 门店自提 2 物流配送 3 国际直邮
    public String address = "";
    /**
     * Defaults to 2, free shipping, so express_money defaults to "0.0".
     */
    public int express_type = 2;
    public String express_money = "0.0";
    public String remark = "";

    public int act_count;
    public int act_no_take;

    public String package_price = "";

    // 返回购买数量大于0的商品
    public ArrayList<GroupbuyProductBean> getUnEmptyProModelLst() {
        ArrayList<GroupbuyProductBean> list = new ArrayList<>();
        if (ProModelLst == null)
            return list;
        for (int i = 0; i < ProModelLst.size(); i++) {
            if (ProModelLst.get(i).buy_num > 0) {
                list.add(ProModelLst.get(i));
            }
        }
        return list;
    }

}
