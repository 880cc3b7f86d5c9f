package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

/**
 * Group-buy order. The JSON above lists the codes for status, pay_status and delivery_type.
 */
public class GroupbuyOrderBean {

    /**
     * {
     * "id":1,//id
     * "add_date":"1970-01-01 08:00:00",//创建时间
     * "status":1,//状态 1：待付款 2：待受理 3：待核销 4：已完成 5：订单已取消
     * "operation_time":"使用时间",
     * "remark":"留言",
     * "total_amount":"0.0",//总价
     * "pay_status":1,//支付状态 1：待支付，2：支付成功，3：支付失败
     * "uid":1,
     * "sup_id":1,
     * "contact_name":"联系人姓名",//联系人
     * "contact_phone":"联系电话",//手机号
     * "contact_addr":"四川成都青羊区",//地址
     * "sale_sum":"40.00",//商品总价钱
     * "act_id":1,//活动Id
     * "activity_type":1,//活动类型
     * "activity_name":"团购活动",//活动名称
     * "delivery_type":1,//配送类型：1门店自提，2物流配送，3境外直邮
     * "company_name":"公司名称",
     * "express_money":"5.00",//运费
     * "product_name":"手机",//产品名称
     * "credit_level":2,
     * "sup_name":"供应商名称"//供应商名称
     * "activity_domain": "图片域名",
     * "activity_url": "图片路径"
     * ProModelLst:[
     * "product_id":2,//产品id
     * "order_id":1,//订单Id
     * "sale_num":2,//数量
     * "single_unit":"包",//基本单位
     * "complete_unit":"件",//整箱单位
     * "group_price":"25.00", 团购价
     * "min_buy_unit":1,//最小起订单位
     * "total_amount":"50.00",
     * "sale_price":25.00,           原价
     * "pic_url":"图片路径",
     * "model":"型号",
     * "specifications":"规格参数",
     * }]
     * }
     */
    public int id;
    public String add_date;
    public String operation_time;
    public int status;
    public String remark;
    public String total_amount;
    public int pay_status;
    public String express_money;
    public int uid;
    public int sup_id;
    public String contact_name;
    public String contact_phone;
    public String contact_addr;
    public String sale_sum;
    public int act_id;
    public int activity_type;
    public String activity_name;
    public int delivery_type;
    public String company_name;
    public int credit_level;
    public String product_name;
    public String sup_name;
    public String activity_url;
    public String activity_domain;
    public int min_buy_unit;
    public String single_unit;
    public String complete_unit;
    /**
     * 订单联系人 contact_name ; 联系方式 contact   地址  contact_addr
     */
    public String contact;


    public String phone;
    public String address;


    /**
     * Can be null when the order has no product lines.
     */
    public ArrayList<GroupbuyProductBean> ProModelLst;

}
